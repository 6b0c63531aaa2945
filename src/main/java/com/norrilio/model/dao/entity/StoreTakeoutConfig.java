/*
 * Stores a store's takeout settings as one @DTable("StoreTakeoutConfig") row with no @Id. It holds
 * an enable flag; per-channel bind, status and delivery codes; auto-confirm and its device; a
 * print count with a JSON print routing list; an upload flag; and auto meal-ready timing. Five int
 * fields start non-zero: meituanDeliveryType, frontPrintCount and meituanPrintBarcodeSwitch at 1,
 * and autoMakeMealMinTime and autoMakeMealMaxTime at 3 and 10. Those two defaults come from their
 * noted choices of 3, 6 or 10 and 10, 15 or 20.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;

/**
 * 外卖点餐的一些设置
 */
@DTable(value = "StoreTakeoutConfig")
public class StoreTakeoutConfig {
    /**
     * 是否支持外卖订单功能
     */
    @DField
    public boolean enableTakeout;

    /**
     * 是否绑定饿了么外卖渠道
     */
    @DField
    public int bindEle;

    /**
     * 是否绑定百度外卖
     */
    @DField
    public int bindElebai;

    /**
     * 是否绑定美团外卖
     */
    @DField
    public int bindMeituan;

    /**
     * 饿了么外卖订单开启状态 0 未开,1 关闭,2 开启
     */
    @DField
    public int eleStatus;

    /**
     * 美团外卖订单开启状态 1关闭,2开启
     */
    @DField
    public int meituanStatus;

    /**
     * 饿了么外卖订单承运方式
     * 0 处理自送单
     * 1 第三方配送
     * 2 全部手动配送
     */
    @DField
    public int eleDeliveryType;

    /**
     * 美团外卖订单承运方式
     * 1，飞速
     * 2，自行处理
     */
    @DField
    public int meituanDeliveryType = 1;


    /**
     * 外卖订单自动接单 0 手动,1 自动
     */
    @DField
    public int autoConfirm;

    /**
     * 外卖订单自动接单配置设备uuid
     */
    @DField
    public String autoConfirmDevice;

    /**
     * 外卖订单打印份数
     */
    @DField
    public int frontPrintCount = 1;

    /**
     * 外卖前厅打印配置
     * [{printName:"打印1",categoryIdArray:"ids"},{printName:"打印2",categoryIdArray:"ids"}]
     */
    @DField
    public String pushDeviceArray;

    /**
     * 是否启用美团商家条码（对接快递）
     */
    @DField
    public int meituanPrintBarcodeSwitch = 1;

    /**
     * 是否上传服务器
     */
    @DField
    public int upload;//1 已经上传 0 未上传

    /**
     * 美团团购开启状态
     */
    @DField
    public int bindMeituanGroupBuy;

    /**
     * 开启自动出餐功能，开启后，会在设定时间以内自动变成待取餐
     * 存在金额类消费判断
     * 自动出餐到达次数限制
     */
    @DField
    public int autoMakeMealSwitch;

    /**
     * 可设值3}6}10
     */
    @DField
    public int autoMakeMealMinTime = 3;

    /**
     * 10}15}20
     */
    @DField
    public int autoMakeMealMaxTime = 10;

    /**
     * toString lists autoConfirm, frontPrintCount and autoConfirmDevice in a different order from
     * the field declarations, so match log output by name, not position.
     */
    @Override
    public String toString() {
        // enableTakeout prints as true or false, while every other switch prints as an int such as
        // 0, 1 or 2.
        return "StoreTakeoutConfig{" +
                "enableTakeout=" + enableTakeout +
                ", bindEle=" + bindEle +
                ", bindElebai=" + bindElebai +
                ", bindMeituan=" + bindMeituan +
                ", eleStatus=" + eleStatus +
                ", meituanStatus=" + meituanStatus +
                ", eleDeliveryType=" + eleDeliveryType +
                ", meituanDeliveryType=" + meituanDeliveryType +
                ", autoConfirm=" + autoConfirm +
                ", frontPrintCount=" + frontPrintCount +
                ", autoConfirmDevice='" + autoConfirmDevice + '\'' +
                ", pushDeviceArray='" + pushDeviceArray + '\'' +
                ", meituanPrintBarcodeSwitch=" + meituanPrintBarcodeSwitch +
                ", upload=" + upload +
                ", bindMeituanGroupBuy=" + bindMeituanGroupBuy +
                ", autoMakeMealSwitch=" + autoMakeMealSwitch +
                ", autoMakeMealMinTime=" + autoMakeMealMinTime +
                ", autoMakeMealMaxTime=" + autoMakeMealMaxTime +
                '}';
    }
}
