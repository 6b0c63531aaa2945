/*
 * Aggregates one payment mode's totals: amount and realAmount kept as separate doubles, a payment
 * count, day, month and year counters, and a createTime stored as a long.
 */
package com.norrilio.controller.entity;

public class PaymentCollect {
    public String paymentModeId;
    public String paymentModeName;
    public double amount;
    public double realAmount;
    public int paymentNumber;
    public int dayNumber;
    public int monthNumber;
    public int yearNumber;
    /**
     * createTime is a long rather than a formatted string like the time fields of the online
     * payment result classes.
     */
    public long createTime;

    @Override
    public String toString() {
        return "PaymentCollect{" +
                "paymentModeId='" + paymentModeId + '\'' +
                ", paymentModeName='" + paymentModeName + '\'' +
                ", amount=" + amount +
                ", realAmount=" + realAmount +
                ", paymentNumber=" + paymentNumber +
                ", dayNumber=" + dayNumber +
                ", monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                ", createTime=" + createTime +
                '}';
    }
}
