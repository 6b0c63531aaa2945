/*
 * Request data for creating a coupon config. It holds the names and description, coupon type and
 * goods scope, and a validity set by timeCustomSettingFlag as a date range or as weekly days with
 * daily hours. It also has the issue count, active period, face amount with minimum spend and
 * discount cap, claim limit, use-scene rule, and goodsList. goodsList arrives as one String, while
 * PromoteCouponVo carries goods as a list of PromoteCouponGoodsVo.
 */
package com.norrilio.controller.entity.promote;

/**
 * Every field is a boxed type, so a value missing from the request stays null rather than becoming
 * 0.
 */
public class PromoteCouponConfigAddVo{

    public Long id;
    public Integer storeId;
    //优惠券名称
    public String couponName;
    //副名称
    public String secondName;
    //优惠券图片描述
    public String couponDesc;
    //优惠券类型
    public Integer couponType;

    //优惠券使用商品范围类型
    public Integer validGoodsType;
    //优惠券有效期 时间设定方式
    public Integer timeCustomSettingFlag;
    //优惠券有效期
    public String startTime;
    /**
     * endTime closes the validity range that startTime opens.
     */
    public String endTime;
    //优惠券有效期
    public String week;
    /**
     * dayBeginTime and dayEndTime bound the hours within the days listed in week.
     */
    public String dayBeginTime;
    public String dayEndTime;
    //优惠券数量
    public Integer createNumber;
    //活动时间
    public String activeStartTime;
    /**
     * activeEndTime closes the active period that activeStartTime opens; it is kept apart from the
     * validity range above.
     */
    public String activeEndTime;

    //优惠面额
    public Double amount;

    public Double miniConsume;
    //折扣面额
    public Double maxDiscountAmount;

    //限制领取数量
    public Integer useNumberLimit;
    //优惠券调用商品
    public String goodsList;
    //优惠券使用场景类型
    public String useSceneType;
    //使用场景金额规则
    public Double useSceneAmountRule;


    @Override
    public String toString() {
        // toString quotes String fields and prints null for any unset boxed number, e.g.
        // createNumber=null, amount=null.
        return "PromoteCouponConfigAddVo{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", couponName='" + couponName + '\'' +
                ", secondName='" + secondName + '\'' +
                ", couponDesc='" + couponDesc + '\'' +
                ", couponType=" + couponType +
                ", validGoodsType=" + validGoodsType +
                ", timeCustomSettingFlag=" + timeCustomSettingFlag +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", week='" + week + '\'' +
                ", dayBeginTime='" + dayBeginTime + '\'' +
                ", dayEndTime='" + dayEndTime + '\'' +
                ", createNumber=" + createNumber +
                ", activeStartTime='" + activeStartTime + '\'' +
                ", activeEndTime='" + activeEndTime + '\'' +
                ", amount=" + amount +
                ", miniConsume=" + miniConsume +
                ", maxDiscountAmount=" + maxDiscountAmount +
                ", useNumberLimit=" + useNumberLimit +
                ", goodsList='" + goodsList + '\'' +
                ", useSceneType='" + useSceneType + '\'' +
                ", useSceneAmountRule=" + useSceneAmountRule +
                '}';
    }
}
