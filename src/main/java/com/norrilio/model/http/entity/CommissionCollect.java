/*
 * One commission summary row for a store over a day, month and year. It holds a goods count, total
 * consumed and total commission as doubles, with createTime as a string, and toString prints every
 * field.
 */
package com.norrilio.model.http.entity;

public class CommissionCollect {
    public long id;
    /**
     * storeId is an int here but a String in CashierTask, so moving a value between them needs a
     * parse or format step.
     */
    public int storeId;
    public double goodsNumber;
    public double totalConsume;
    public double totalCommission;
    public int dayNumber;
    public int monthNumber;
    public int yearNumber;
    public String createTime;

    @Override
    public String toString() {
        return "CommissionCollect{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", goodsNumber=" + goodsNumber +
                ", totalConsume=" + totalConsume +
                ", totalCommission=" + totalCommission +
                ", dayNumber=" + dayNumber +
                ", monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
