/*
 * Plain, unannotated holder for one change in a counting card's remaining uses. changeType
 * separates top-up (1) from consumption (2). The row keeps the change value together with the
 * remaining count before and after, so each entry can be read without replaying earlier ones.
 */
package com.norrilio.model.dao.entity;

/**
 * 计次记录
 */
public class StoreCountingCardingTimesChangeRecord {

    public long id;
    /** 门店id **/
    public int storeId;
    /**
     * Store name, kept next to the numeric storeId.
     */
    public String storeName;
    /** 账单id **/
    public String billId;
    /* 充值 1 消费 2**/
    public int changeType;
    /* 会员卡变更主键 */
    public long cardPayPerUseId;
    /* 会员卡名称 */
    public String cardName;
    /* 会员卡使用方式 */
    public int useType;
    /* 变更值 */
    public int changeValue;
    /* 可用次数变更前 */
    public int unUsedTimesBefore;
    /* 可用次数变更后 */
    public int unUsedTimesAfter;
    /* 商品主键 */
    public String subjectId;
    /* 商品名 */
    public String subjectName;
    /**
     * Creation time, held as a String.
     */
    public String createTime;

    @Override
    public String toString() {
        // Builds one log line; the String fields are quoted and the numbers printed bare.
        return "StoreCountingCardingTimesChangeRecord{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", billId='" + billId + '\'' +
                ", changeType=" + changeType +
                ", cardPayPerUseId=" + cardPayPerUseId +
                ", cardName='" + cardName + '\'' +
                ", useType=" + useType +
                ", changeValue=" + changeValue +
                ", unUsedTimesBefore=" + unUsedTimesBefore +
                ", unUsedTimesAfter=" + unUsedTimesAfter +
                ", subjectId='" + subjectId + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
