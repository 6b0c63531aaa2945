/*
 * Holds the store-wide scan ordering settings as one row with no @Id field. It covers ordering and
 * auto-confirm switches, online payment, packaging and delivery fees, self-pickup details, H5
 * member and stock options, busy times and daily sequence state. Most switches are int codes that
 * the comments define as 1 for off and 2 for on. Int switches without an initializer start at 0,
 * while memberRegisterSwitch, memberPrepaidSwitch, daySeqStart and upload start at 1. Lists such
 * as push devices and busy times are kept as strings.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;

@DTable("StoreQrDishesOrderConfig")
public class StoreQrDishesOrderConfig {
    /**
     * All three boolean switches start false, so a new config has scan ordering, auto-confirm and
     * online pay off.
     */
    @DField
    public boolean enableQrOrder; //是否启用扫码点餐

    @DField
    public boolean autoConfirm; //商家端自动接单

    /*启用在线支付*/
    @DField
    public boolean onlinePay;

    /*餐后确认*/
    @DField
    public int shutDownConfirm; //1.开启 2.关闭 微信H5使用

    /**
     * Per the comments, packageFeeRule code 1 goes with packageFeeFixAmount, and code 2 goes with
     * the per-piece pair packageFeePieceNumber and packageFeePieceAmount.
     */
    @DField
    public int packageFeeSwitch; //打包费开关 1-关闭 2-开启

    /*打包费设置*/
    @DField
    public int packageFeeRule; // 1-固定打包费 2-按份收取打包费

    /*固定打包费*/
    @DField
    public double packageFeeFixAmount;

    /*按份收取打包费*/
    @DField
    public int packageFeePieceNumber; //按份次数

    @DField
    public double packageFeePieceAmount; //打包费用

    /*送餐设置*/
    @DField
    public int shippingFeeSwitch; //送餐费开关 1-关闭 2-开启

    @DField
    public double shippingFeeAmount; //送餐费用

    @DField
    public int shippingFeeFreeSwitch; //是否满足配送费

    @DField
    public double shippingFeeFreeAmount; //满足配送费

    /*微信H5使用*/
    @DField
    public String autoConfirmDevice; //自动接单打印机

    @DField
    public String pushDeviceArray; //消息推送的设备

    @DField
    public int shippingSwitch; //配送方式 商家配送

    @DField
    public int selfPickSwitch; //自提的状态 开启

    /**
     * When selfPickTimeType is 2, selfPickBeginTime and selfPickEndTime hold the custom window as
     * Strings.
     */
    @DField
    public int selfPickTimeType; //自提时间方式 1-营业时间 2-自定义时间

    @DField
    public String selfPickBeginTime; //自定义开始时间

    @DField
    public String selfPickEndTime; //自定义结束时间

    @DField
    public int selfPickConsumeSwitch; //自提核销码开关

    /**
     * The pickup address is split into province, city, county and a street line, all Strings.
     */
    @DField
    public String selfPickProvince;
    @DField
    public String selfPickCity;
    @DField
    public String selfPickCounty;
    @DField
    public String selfPickAddress;

    @DField
    public String selfPickPhone;

    /*H5点餐设置*/
    @DField
    public int stockVerifySwitch;//是否库存核验

    @DField
    public int memberRegisterSwitch = 1;//会员注册

    @DField
    public int memberPrepaidSwitch = 1;//会员储值开关 1-关闭 2-开启

    @DField
    public int startShippingPriceSwitch;//起送价格

    /**
     * startShippingPrice is the amount that goes with startShippingPriceSwitch and starts at 0.0.
     */
    @DField
    public double startShippingPrice;

    @DField
    public int cashOnDeliverySwitch; //货到付款开关 2-开启

    /*忙时设置*/
    @DField
    public String busyTimeArray;

    /**
     * 每天的Pos端生成iSpeCode的起始数键值
     * 1-没超过121   2-超过了121，需要重置
     */
    @DField
    public int daySeqStart = 1;

    /**
     * upload is an int flag that starts at 1 on a new config.
     */
    @DField
    public int upload = 1;

    @Override
    public String toString() {
        // Prints every field in declaration order, quoting the String columns.
        return "StoreQrDishesOrderConfig{" +
                "enableQrOrder=" + enableQrOrder +
                ", autoConfirm=" + autoConfirm +
                ", onlinePay=" + onlinePay +
                ", shutDownConfirm=" + shutDownConfirm +
                ", packageFeeSwitch=" + packageFeeSwitch +
                ", packageFeeRule=" + packageFeeRule +
                ", packageFeeFixAmount=" + packageFeeFixAmount +
                ", packageFeePieceNumber=" + packageFeePieceNumber +
                ", packageFeePieceAmount=" + packageFeePieceAmount +
                ", shippingFeeSwitch=" + shippingFeeSwitch +
                ", shippingFeeAmount=" + shippingFeeAmount +
                ", shippingFeeFreeSwitch=" + shippingFeeFreeSwitch +
                ", shippingFeeFreeAmount=" + shippingFeeFreeAmount +
                ", autoConfirmDevice='" + autoConfirmDevice + '\'' +
                ", pushDeviceArray='" + pushDeviceArray + '\'' +
                ", shippingSwitch=" + shippingSwitch +
                ", selfPickSwitch=" + selfPickSwitch +
                ", selfPickTimeType=" + selfPickTimeType +
                ", selfPickBeginTime='" + selfPickBeginTime + '\'' +
                ", selfPickEndTime='" + selfPickEndTime + '\'' +
                ", selfPickConsumeSwitch=" + selfPickConsumeSwitch +
                ", selfPickProvince='" + selfPickProvince + '\'' +
                ", selfPickCity='" + selfPickCity + '\'' +
                ", selfPickCounty='" + selfPickCounty + '\'' +
                ", selfPickAddress='" + selfPickAddress + '\'' +
                ", selfPickPhone='" + selfPickPhone + '\'' +
                ", stockVerifySwitch=" + stockVerifySwitch +
                ", memberRegisterSwitch=" + memberRegisterSwitch +
                ", memberPrepaidSwitch=" + memberPrepaidSwitch +
                ", startShippingPriceSwitch=" + startShippingPriceSwitch +
                ", startShippingPrice=" + startShippingPrice +
                ", cashOnDeliverySwitch=" + cashOnDeliverySwitch +
                ", busyTimeArray='" + busyTimeArray + '\'' +
                ", daySeqStart=" + daySeqStart +
                ", upload=" + upload +
                '}';
    }
}
