/*
 * Request data for adding a promotion. It holds the discount type, goods scope, amount and
 * discount, date range, weekly days and daily hours, giveaway count, the items covered and the
 * operating user. name and userId are required.
 */
package com.norrilio.controller.entity.promote;

import com.norrilio.support.validated.annotaion.NotNull;

import java.util.List;

public class PromoteActiveConfigAddVo {

    public long id;
    public int validGoodsType;
    public int discountType;
    @NotNull("name is null")
    public String name;
    public double amount;
    public double discount;
    public String startTime;
    public String endTime;

    public int giveNum;
    public String week;
    public String dayBeginTime;
    public String dayEndTime;
    // 是否每日活动
    public int timeCustomSettingFlag = 1;
    // 是否立即生效
    public boolean autoEffect;

    @NotNull("userId is null")
    public String userId;
    public List<com.norrilio.controller.entity.promote.PromoteActiveItemVo> itemList;
}
