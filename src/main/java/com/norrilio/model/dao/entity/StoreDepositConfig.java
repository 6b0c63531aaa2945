/*
 * Holds the deposit settings of one store, with the @Id marker on the int storeId, so there is one
 * row per store. Every switch is stored as an int 0/1, not a boolean as in StoreCommonConfig, so
 * callers compare against 1 to test whether it is on. The timeout day and count fields give the
 * overdue-reminder schedule as plain ints.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 押金配置表
 */
@DTable("StoreDepositConfig")
public class StoreDepositConfig {
    /** 门店id **/
    @DField
    @Id
    public int storeId;
    /** 取餐码校验开关<br/>
     * 0：关闭，1：打开
     */
    @DField
    public int pickupVerifySwitch;
    /** 押金开单短信开关<br/>
     * 0：不发送，1：发送
     */
    @DField
    public int depositSmsSwitch;
    /** 取餐短信提醒<br/>
     * 0：不发送，1：发送
     */
    @DField
    public int pickupSmsSwitch;
    /** 超时催领短信提醒<br/>
     * 0：不发送，1：发送
     */
    @DField
    public int timeoutSmsSwitch;
    /** 超时催领<br/>
     * 0：关闭，1：打开
     */
    @DField
    public int timeoutPickupSwitch;
    /** 超时提醒天数 **/
    @DField
    public int timeoutAlertDay;
    /** 超时提醒几次 **/
    @DField
    public int timeoutAlertTimes;
    /**
     * 默认押金时间
     */
    @DField
    public int depositDefaultTime;

    @Override
    public String toString() {
        // Prints each int setting bare, so a switch shows as 0 or 1 and not as true or false.
        return "StoreDepositConfig{" +
                "storeId=" + storeId +
                ", pickupVerifySwitch=" + pickupVerifySwitch +
                ", depositSmsSwitch=" + depositSmsSwitch +
                ", pickupSmsSwitch=" + pickupSmsSwitch +
                ", timeoutSmsSwitch=" + timeoutSmsSwitch +
                ", timeoutPickupSwitch=" + timeoutPickupSwitch +
                ", timeoutAlertDay=" + timeoutAlertDay +
                ", timeoutAlertTimes=" + timeoutAlertTimes +
                ", depositDefaultTime=" + depositDefaultTime +
                '}';
    }
}
