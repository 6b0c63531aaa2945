/*
 * Fields for adding one counting card under a config.
 */
package com.norrilio.model.http.entity;

public class CountingCardAddItem {
    public String cardId;
    public String cardNo;
    public double totalAmount;
    public long configId;
    /**
     * A boxed Integer, so it may be null, where the primitive ids cannot.
     */
    public Integer memberId;

    public String commissionUserId;
    public String commissionUserName;

    public String subjectId;
}
