/*
 * Describes one member consumption: store, member, time, bill id, item count, consumed and paid
 * money, subject name and cashier. Every field is public, and the only method is toString.
 */
package com.norrilio.model.http.entity;

public class MemberConsumptionRecord {
    // id
    public long id;
    public int storeId;
    public int memberId;
    public String createTime;
    public String billId;
    /**
     * A float, while the money fields beside it are doubles.
     */
    public float consumeMenuNum;
    public double consumeMoney;
    public String subjectName;
    public double sumPaid;
    public String cashier;

    /**
     * Times and ids are quoted strings. Counts and money print in default numeric form, such as
     * 3.0 for consumeMenuNum.
     */
    @Override
    public String toString() {
        return "MemberConsumptionRecord{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", memberId=" + memberId +
                ", createTime='" + createTime + '\'' +
                ", billId='" + billId + '\'' +
                ", consumeMenuNum=" + consumeMenuNum +
                ", consumeMoney=" + consumeMoney +
                ", subjectName='" + subjectName + '\'' +
                ", sumPaid=" + sumPaid +
                ", cashier='" + cashier + '\'' +
                '}';
    }
}
