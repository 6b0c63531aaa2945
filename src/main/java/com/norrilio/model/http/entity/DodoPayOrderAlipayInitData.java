/*
 * Three strings used when starting an Alipay flow: zimId, zimInitClientData and outTradeNo.
 * toString quotes each one.
 */
package com.norrilio.model.http.entity;

public class DodoPayOrderAlipayInitData {
    public String zimId;
    public String zimInitClientData;
    public String outTradeNo;

    @Override
    public String toString() {
        return "DodoPayOrderAlipayInitData{" +
                "zimId='" + zimId + '\'' +
                ", zimInitClientData='" + zimInitClientData + '\'' +
                ", outTradeNo='" + outTradeNo + '\'' +
                '}';
    }
}
