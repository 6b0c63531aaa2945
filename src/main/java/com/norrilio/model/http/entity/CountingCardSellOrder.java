/*
 * One counting card sale order: bill, subject, amount, card name with the sold card numbers, sell
 * type, expiry, cancellation details, commission user and store.
 */
package com.norrilio.model.http.entity;

import java.util.List;

public class CountingCardSellOrder {

    public String billId;
    public String createTime;
    public String subjectId;
    public String subjectName;
    /**
     * The boxed types in this class can be null when a value is absent, so unboxing them needs a
     * null check first.
     */
    public Double totalAmount;
    public String cardName;
    public List<String> cardNoList;
    public Integer sellType;
    public String expireDate;
    public Integer isCancel;
    public Double cancelAmount;
    public String cancelSubjectId;
    public String cancelSubjectName;
    public String cancelTime;

    public String commissionUserId;
    public String commissionUserName;

    public Integer storeId;
}
