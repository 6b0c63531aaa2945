/*
 * Stores a store's scan-to-order settings as one @DTable row with no @Id field. Most fields are
 * int switches and rule codes; the rest are guest-meal privilege data as JSON text, yyyy-MM-dd
 * HH:mm:ss time strings and an upload flag. The class only holds and prints these values. Readers
 * must decode each code themselves, for example the cancel result values -1, 1, 2 and 3 listed in
 * the class note.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;

/**
 * 扫码点餐-设置
 * Staus-0:自助点菜开关
 * Staus-1:等候人数设置
 * Staus-2:下单后更改开关
 * Staus-3:下单后取消结果： -1 不允许，1 仅待确认时可，2仅厨师制作前可，3制作后可
 * DineSwitch、ShipmentSwitch、SelfPickSwitch可组成简单模式的模式选择
 */
@DTable(value = "StoreQrMealOrderConfig")
public class StoreQrMealOrderConfig {
    @DField
    public int state;
    @DField
    public int orderTime;

    @DField//0 OrderState
    public int orderCancelState;//不允许取消、待确认 待支付 待厨房入单 待出餐
    @DField//1 OrderCancelRules
    public int orderCancelRule;//确认（最多）|支付|厨房（最多）|之前取消

    @DField//2
    public int dineSwitch;
    @DField//3
    public int shippingSwitch;
    @DField//4
    public int selfPickSwitch;

    @DField//5
    public int memberPrepaidSwitch;
    @DField//6
    public int memberRegisterSwitch;

    @DField//7
    public int reportMealSwitch;

    @DField//8
    public int startShippingPriceSwitch;//外卖起送价格开关
    /**
     * The minimum takeout order amount, paired with startShippingPriceSwitch above. It is held as
     * an int, so it cannot carry a fractional part.
     */
    @DField//9
    public int startShippingPrice;//外卖起送价格

    @DField//10
    public int guestMealSwitch;//宾客就餐开关
    @DField//11
    public int guestMealPayRule;//宾客就餐支付规则，OrderCancelRules
    /**
     * The guest-meal privilege cutoff is a double, not a time string like createTime, so its unit
     * depends on whatever code writes it.
     */
    @DField//12
    public double guestMealEndTime;//宾客就餐优惠截止
    @DField//13
    public int guestMealPrivilegeType;//宾客就餐优惠,兑换、折扣
    @DField//14
    public String guestMealPrivilegeJson;//宾客就餐优惠设置

    @DField//15
    public int reportTime;//断线容许时间

    @DField//16
    public int realTimeMenuSwitch;//实时估清

    @DField//17
    public int reportMultipleSwitch;//多人报餐

    @DField//18 采用本地自动打印
    public int localAutoPrint;

    @DField
    public String createTime;//yyyy-MM-dd HH:mm:ss
    @DField
    public String lastOperateTime;//yyyy-MM-dd HH:mm:ss

    /**
     * Defaults to 1, which the note defines as synced with the server. A freshly built config
     * therefore counts as synced until something sets this to 0.
     */
    @DField//20
    public int upload = 1;//0-未同步到服务器， 1-已同步到服务器

    @Override
    public String toString() {
        return "StoreQrMealOrderConfig{" +
                "state=" + state +
                ", orderTime=" + orderTime +
                ", orderCancelState=" + orderCancelState +
                ", orderCancelRule=" + orderCancelRule +
                ", dineSwitch=" + dineSwitch +
                ", shippingSwitch=" + shippingSwitch +
                ", selfPickSwitch=" + selfPickSwitch +
                ", memberPrepaidSwitch=" + memberPrepaidSwitch +
                ", memberRegisterSwitch=" + memberRegisterSwitch +
                ", reportMealSwitch=" + reportMealSwitch +
                ", startShippingPriceSwitch=" + startShippingPriceSwitch +
                ", startShippingPrice=" + startShippingPrice +
                ", guestMealSwitch=" + guestMealSwitch +
                ", guestMealPayRule=" + guestMealPayRule +
                ", guestMealEndTime=" + guestMealEndTime +
                ", guestMealPrivilegeType=" + guestMealPrivilegeType +
                ", guestMealPrivilegeJson='" + guestMealPrivilegeJson + '\'' +
                ", reportTime=" + reportTime +
                ", realTimeMenuSwitch=" + realTimeMenuSwitch +
                ", reportMultipleSwitch=" + reportMultipleSwitch +
                ", localAutoPrint=" + localAutoPrint +
                ", createTime='" + createTime + '\'' +
                ", lastOperateTime='" + lastOperateTime + '\'' +
                ", upload=" + upload +
                '}';
    }
}
