/*
 * Carries the details of one QR payment result for a bill: time, trade code, payment type, amount,
 * verification code and a refund flag. Unlike the other records here, it has no @DTable, @DField
 * or @Id annotations and does not implement Serializable.
 */
package com.norrilio.model.dao.entity;

public class StoreBillQrPayResponseRecord {

    public long id;

    public String payTime;

    public String outTradeCode;

    public String billId;

    public String paymentType;

    public double receivables;

    public String payVerifyCode;

    /**
     * An int flag, so a new instance starts at 0.
     */
    public int isRefund;

    @Override
    public String toString() {
        return "StoreBillQrPayResponseRecord{" +
                "id=" + id +
                ", payTime='" + payTime + '\'' +
                ", outTradeCode='" + outTradeCode + '\'' +
                ", billId='" + billId + '\'' +
                ", paymentType='" + paymentType + '\'' +
                ", receivables=" + receivables +
                ", payVerifyCode='" + payVerifyCode + '\'' +
                ", isRefund=" + isRefund +
                '}';
    }
}
