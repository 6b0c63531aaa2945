/*
 * Sales summary keyed by day, month and year numbers: the amount, the number sold, and a creation
 * time.
 */
package com.norrilio.model.http.entity;

public class CountingCardSellCollect {

    public int dayNumber;
    public int monthNumber;
    public int yearNumber;
    public double amount;
    public int sellNumber;
    /**
     * A long here, unlike the String createTime fields of the other entities, so it holds a number
     * rather than text.
     */
    public long createTime;

    @Override
    public String toString() {
        return "CountingCardSellCollect{" +
                "dayNumber=" + dayNumber +
                ", monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                ", amount=" + amount +
                ", sellNumber=" + sellNumber +
                ", createTime=" + createTime +
                '}';
    }
}
