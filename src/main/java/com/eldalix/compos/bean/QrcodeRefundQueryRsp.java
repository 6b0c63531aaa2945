/*
 * Extends Rsp with a refund serial number and a refund number, both plain strings read and written
 * through getters and setters.
 */
package com.eldalix.compos.bean;

public class QrcodeRefundQueryRsp extends Rsp {

    private String refundSerialNum;
    private String refundNum;

    public String getRefundSerialNum() {
        return refundSerialNum;
    }

    public void setRefundSerialNum(String refundSerialNum) {
        this.refundSerialNum = refundSerialNum;
    }

    public String getRefundNum() {
        return refundNum;
    }

    public void setRefundNum(String refundNum) {
        this.refundNum = refundNum;
    }
}
