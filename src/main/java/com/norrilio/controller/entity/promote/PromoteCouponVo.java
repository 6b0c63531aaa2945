/*
 * Coupon as returned for display. It holds the fields of PromoteCouponConfigAddVo in mostly
 * primitive form, plus the store name, counts of created, received and used coupons, create time,
 * a state, used time, a coupon code and an isValid flag. Goods come as a list of
 * PromoteCouponGoodsVo rather than the add request's single String. Since the class is
 * Serializable, goodsList elements must be too, and PromoteCouponGoodsVo is.
 */
package com.norrilio.controller.entity.promote;

import java.io.Serializable;
import java.util.List;

public class PromoteCouponVo implements Serializable {

    /**
     * id is the only boxed number here, so it alone can be null; every other number defaults to 0.
     */
    public Long id;
    public int storeId;
    public String storeName;
    public String couponName;
    public String secondName;
    public String couponDesc;

    /**
     * Unlike the add request, these ints cannot be null, so a field that is never set reads as 0.
     */
    public int couponType;
    public int validGoodsType;
    public int timeCustomSettingFlag;
    public String startTime;
    public String endTime;

    public String week;
    public String dayBeginTime;
    public String dayEndTime;
    /**
     * createNumber, usedNumber and receiveNumber are separate counts with nothing here tying them
     * together; e.g. 100 created, 40 received and 10 used are stored exactly as given.
     */
    public int createNumber;
    public int usedNumber;
    public int receiveNumber;

    public String createTime;
    public String activeStartTime;
    public String activeEndTime;

    /**
     * amount, miniConsume and maxDiscountAmount are doubles, so a value such as 0.1 is held as a
     * binary approximation.
     */
    public double amount;
    public double miniConsume;
    public double maxDiscountAmount;
    // 优惠券限领数量
    public int useNumberLimit;
    // 优惠券核销状态
    public int state;
    // 优惠券核销时间
    public String usedTime;


    public List<PromoteCouponGoodsVo> goodsList;
    public String useSceneType;
    /**
     * useSceneAmountRule is a primitive double here, so a missing rule reads as 0.0, whereas the
     * add request holds it as a nullable Double.
     */
    public double useSceneAmountRule;

    // 优惠券code
    public String couponCode;
    // 优惠券是否有效
    public boolean isValid = true;

    @Override
    public String toString() {
        // goodsList prints through List.toString, one PromoteCouponGoodsVo{...} per element.
        // isValid, printed last, is true unless something set it false after construction.
        return "PromoteCouponVo{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", storeName='" + storeName + '\'' +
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
                ", usedNumber=" + usedNumber +
                ", receiveNumber=" + receiveNumber +
                ", createTime='" + createTime + '\'' +
                ", activeStartTime='" + activeStartTime + '\'' +
                ", activeEndTime='" + activeEndTime + '\'' +
                ", amount=" + amount +
                ", miniConsume=" + miniConsume +
                ", maxDiscountAmount=" + maxDiscountAmount +
                ", useNumberLimit=" + useNumberLimit +
                ", state=" + state +
                ", usedTime='" + usedTime + '\'' +
                ", goodsList=" + goodsList +
                ", useSceneType='" + useSceneType + '\'' +
                ", useSceneAmountRule=" + useSceneAmountRule +
                ", couponCode='" + couponCode + '\'' +
                ", isValid=" + isValid +
                '}';
    }
}
