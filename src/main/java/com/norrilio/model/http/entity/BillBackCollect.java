/*
 * One BillBack summary row: day, month and year numbers, a double amount, an int count, and a
 * createTime held as a long rather than as a string.
 */
package com.norrilio.model.http.entity;

public class BillBackCollect {
    public int dayNumber;
    public int monthNumber;
    public int yearNumber;
    public double amount;
    public int number;
    public long createTime;

    @Override
    public String toString() {
        return "BillBackCollect{" +
                "dayNumber=" + dayNumber +
                ", monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                ", amount=" + amount +
                ", number=" + number +
                ", createTime=" + createTime +
                '}';
    }
}
