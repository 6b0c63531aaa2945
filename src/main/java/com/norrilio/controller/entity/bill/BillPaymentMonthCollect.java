/*
 * Public-field record of one payment mode's monthly total: mode id and name, amount, number of
 * payments, month, year and a long creation time.
 */
package com.norrilio.controller.entity.bill;

public class BillPaymentMonthCollect {

    /**
     * A long id, unlike the String SubjectID used by BillPaymentVo and BillPaymentContent.
     */
    public long shopPublicPaymentModeId;
    public String paymentModeName;
    public double amount;
    public int paymentNumber;
    public int monthNumber;
    public int yearNumber;
    /**
     * Kept as a long number, not as formatted text.
     */
    public long createTime;

    public BillPaymentMonthCollect() {
    }

    /**
     * Prints with the label ShopBillPaymentMonthCollect, so log searches should use that name
     * rather than the class name.
     */
    @Override
    public String toString() {
        return "ShopBillPaymentMonthCollect{" +
                ", shopPublicPaymentModeId=" + shopPublicPaymentModeId +
                ", paymentModeName='" + paymentModeName + '\'' +
                ", amount=" + amount +
                ", paymentNumber=" + paymentNumber +
                ", monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                ", createTime=" + createTime +
                '}';
    }
}
