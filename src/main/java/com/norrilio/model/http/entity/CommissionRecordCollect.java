/*
 * Holds one commission summary: a store id, a commission user's id and name, goods, consumption
 * and commission totals kept as doubles, and separate day, month and year numbers with a creation
 * time.
 */
package com.norrilio.model.http.entity;

public class CommissionRecordCollect {

    public long id;
    public int storeId;
    public String commissionUserId;
    public String commissionUserName;
    public double goodsNumber;
    public double totalConsume;
    public double totalCommission;
    public int dayNumber;
    public int monthNumber;
    public int yearNumber;
    public String createTime;

    @Override
    public String toString() {
        // Wraps the string fields in single quotes and leaves numbers bare, so a null user name
        // prints as 'null' inside the quotes.
        return "CommissionRecordCollect{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", commissionUserId='" + commissionUserId + '\'' +
                ", commissionUserName='" + commissionUserName + '\'' +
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
