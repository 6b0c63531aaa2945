/*
 * Holds a barcode payment's outcome as three code and message string pairs: the plain code and
 * msg, the biz pair and the trade pair. toString prints every field.
 */
package com.norrilio.model.http.entity;

public class BarcodePayResultMessage {
    public String code;
    public String msg;
    public String bizCode;
    public String bizMsg;
    public String tradeCode;
    public String tradeMsg;

    @Override
    public String toString() {
        return "BarcodePayResultMessage{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", bizCode='" + bizCode + '\'' +
                ", bizMsg='" + bizMsg + '\'' +
                ", tradeCode='" + tradeCode + '\'' +
                ", tradeMsg='" + tradeMsg + '\'' +
                '}';
    }
}
