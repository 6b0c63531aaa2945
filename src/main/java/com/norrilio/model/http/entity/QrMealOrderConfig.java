/*
 * Holds one meal-ordering configuration as public fields. Most fields are int flags or rules, a
 * few are amounts or times, and guest-meal privileges are kept as a list of IdName. There is no
 * logic or validation, so unset primitives read 0 and references read null. toString prints every
 * field in declaration order.
 */
package com.norrilio.model.http.entity;

import java.util.List;

public class QrMealOrderConfig {
    public int state;
    public int orderTime;
    public int orderCancelState;
    public int orderCancelRule;
    public int dineSwitch;
    public int shippingSwitch;
    public int selfPickSwitch;
    public int memberPrepaidSwitch;
    public int memberRegisterSwitch;
    public int reportMealSwitch;
    public int startShippingPriceSwitch;
    /**
     * This is an int, unlike the double startShippingPrice in QrOrderDishConfig, so a fractional
     * amount such as 12.5 cannot be held here.
     */
    public int startShippingPrice;
    public int guestMealSwitch;
    public int guestMealPayRule;
    /**
     * This is the only double among the time-like fields; reportTime and orderTime are int.
     */
    public double guestMealEndTime;
    public int guestMealPrivilegeType;
    public int reportTime;
    public int realTimeMenuSwitch;
    public int reportMultipleSwitch;
    public int localAutoPrint;
    /**
     * Both timestamps are kept as strings, so any parsing is left to whoever reads them.
     */
    public String createTime;
    public String lastOperateTime;
    public List<IdName> guestMealPrivilegeList;

    @Override
    public String toString() {
        return "QrMealOrderConfig{" +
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
                ", reportTime=" + reportTime +
                ", realTimeMenuSwitch=" + realTimeMenuSwitch +
                ", reportMultipleSwitch=" + reportMultipleSwitch +
                ", localAutoPrint=" + localAutoPrint +
                ", createTime='" + createTime + '\'' +
                ", lastOperateTime='" + lastOperateTime + '\'' +
                ", guestMealPrivilegeList=" + guestMealPrivilegeList +
                '}';
    }
}
