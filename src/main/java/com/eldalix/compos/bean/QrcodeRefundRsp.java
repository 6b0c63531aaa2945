/*
 * Extends Rsp with a trade number plus the refund serial number and refund number, all held as
 * plain strings with getters and setters.
 */
package com.eldalix.compos.bean;

public class QrcodeRefundRsp extends Rsp {

    /**
     * Unlike QrcodeRefundQueryRsp, this response also records the trade number.
     */
    private String tradeNum;
    private String refundSerialNum;
    private String refundNum;

    public String getTradeNum() {
        return tradeNum;
    }

    public void setTradeNum(String tradeNum) {
        this.tradeNum = tradeNum;
    }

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
