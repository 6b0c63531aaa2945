/*
 * Promotion as returned for display. It has the same rule fields as PromoteActiveConfigAddVo, plus
 * createTime, its covered goods and a totalDiscount figure. Because it is Serializable, every item
 * in itemList must be too, and PromoteActiveItemVo is.
 */
package com.norrilio.controller.entity.promote;

import java.io.Serializable;
import java.util.List;

public class PromoteActiveVo implements Serializable {
    public long id;
    public String name;
    public double amount;
    public double discount;
    public String startTime;
    public String endTime;
    public String createTime;
    public int discountType;
    public int validGoodsType;
    public int giveNum;
    public String week;
    public String dayBeginTime;
    public String dayEndTime;
    // 是否每日活动
    public int timeCustomSettingFlag = 1;
    // 是否立即生效
    public boolean autoEffect;
    public List<PromoteActiveItemVo> itemList;

    public double totalDiscount;

    @Override
    public String toString() {
        // itemList is printed through List.toString, so each item appears inside brackets as its
        // own PromoteActiveItemVo{...} text, and an unset list prints as null.
        return "PromoteActiveVo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", amount=" + amount +
                ", discount=" + discount +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", discountType=" + discountType +
                ", validGoodsType=" + validGoodsType +
                ", giveNum=" + giveNum +
                ", week='" + week + '\'' +
                ", dayBeginTime='" + dayBeginTime + '\'' +
                ", dayEndTime='" + dayEndTime + '\'' +
                ", timeCustomSettingFlag=" + timeCustomSettingFlag +
                ", autoEffect=" + autoEffect +
                ", itemList=" + itemList +
                ", totalDiscount=" + totalDiscount +
                '}';
    }
}
