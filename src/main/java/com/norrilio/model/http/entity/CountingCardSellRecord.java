/*
 * Records one counting card sale line: the store, bill and time, the card's config and card ids,
 * its name, use type and number, the member, the times and amount sold, the expiry and the
 * subject. toString prints every field and quotes the string values.
 */
package com.norrilio.model.http.entity;

public class CountingCardSellRecord {

    public long id;
    public int storeId;
    public String storeName;
    public String billId;
    public String createTime;
    public long cardPayPerUseId;
    public long cardPayPerUseConfigId;
    public String cardName;
    public int useType;
    public String cardId;
    public String cardNo;
    /**
     * A String here, while CountingCard holds memberId as an int, so comparing the two needs a
     * conversion.
     */
    public String memberId;
    public String memberName;
    /**
     * An int count of times next to a double amount, the same pairing as in CountingCardConfig;
     * neither value is derived from the other in this class.
     */
    public int totalTimes;
    public double totalAmount;
    public String expireDate;
    public String subjectId;
    public String subjectName;

    @Override
    public String toString() {
        return "CountingCardSellRecord{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", storeName='" + storeName + '\'' +
                ", billId='" + billId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", cardPayPerUseId=" + cardPayPerUseId +
                ", cardPayPerUseConfigId=" + cardPayPerUseConfigId +
                ", cardName='" + cardName + '\'' +
                ", useType=" + useType +
                ", cardId='" + cardId + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", memberId='" + memberId + '\'' +
                ", memberName='" + memberName + '\'' +
                ", totalTimes=" + totalTimes +
                ", totalAmount=" + totalAmount +
                ", expireDate='" + expireDate + '\'' +
                ", subjectId='" + subjectId + '\'' +
                ", subjectName='" + subjectName + '\'' +
                '}';
    }
}
