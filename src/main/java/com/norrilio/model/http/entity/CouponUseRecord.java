/*
 * Holds one coupon redemption: the store, the coupon code, type and name, when and in which store
 * the coupon was used, a state flag, the bill, and a creation time.
 */
package com.norrilio.model.http.entity;

/**
 * 卡券核销记录
 */
public class CouponUseRecord {

    /**
     * Kept apart from usedStoreId, so the record's store and the store where the coupon was used
     * can differ.
     */
    public int storeId;
    public String couponCode;
    public int couponType;
    public String couponName;
    /**
     * 核销时间
     */
    public String usedTime;

    /**
     * 核销门店id
     */
    public int usedStoreId;

    /**
     * 状态：0：正常，1：作废
     */
    public int state;

    public String billId;
    public String createTime;

    /**
     * Prints every field, including both store ids and the state flag.
     */
    @Override
    public String toString() {
        return "CouponUseRecord{" +
                "storeId=" + storeId +
                ", couponCode='" + couponCode + '\'' +
                ", couponType=" + couponType +
                ", couponName='" + couponName + '\'' +
                ", usedTime='" + usedTime + '\'' +
                ", usedStoreId=" + usedStoreId +
                ", state=" + state +
                ", billId='" + billId + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
