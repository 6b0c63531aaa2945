/*
 * Holds a store's member settings as one record: ratios and switches for turning recharge and
 * consumption into points and growth value, the rules and starting amount for point calculation,
 * point-payment limits and point clearing. The class carries @DTable naming StoreMemberConfig,
 * each of its sixteen fields carries @DField, and toString prints them all.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;

@DTable(value = "StoreMemberConfig")
public class StoreMemberConfig {

    @DField
    public double integralRatio;// 积分比率(储值1元=积分1) // 代表有几个积分

    @DField
    public double growthValueRatio;// 成长值比率

    /**
     * These four int switches are kept apart from the two ratios above, so recharge and
     * consumption can each be turned on or off for points and for growth value.
     */
    @DField
    public int rechargeGetToIntegral;// 储值=积分

    @DField
    public int consumeGetToIntegral;// 消费=积分

    @DField
    public int rechargeGetToGrowthValue;// 储值=成长值

    @DField
    public int consumeGetToGrowthValue;// 消费=成长值

    @DField
    public int payMethod;// 默认积分会员卡支付

    /**
     * Initialised to 1, so a config built in code allows discount-on-discount until another value
     * is assigned.
     */
    @DField
    public int discountSuperpose=1; // 是否允许折上折(默认允许)

    @DField
    public int integralCalculateRule;// 积分计算规则

    @DField
    public int growthValueCalculateRule;// 成长值计算规则

    @DField
    public double integralStartingAmount;// 积分开始计算金额

    /**
     * Switch that goes with integralPayRatio and integralPayMaxAmount below, which hold the
     * point-payment ratio and cap as doubles.
     */
    @DField
    public int integralPaySwitch;// 积分支付总开关

    @DField
    public double integralPayRatio;// 积分支付比例

    @DField
    public double integralPayMaxAmount;// 支付积分限额

    @DField
    public int integralClearSwitch; // 0 关闭清零 1 开启清零

    @DField
    public String integralClearDate; // 积分清零日期

    @Override
    public String toString() {
        return "StoreMemberConfig{" +
                "integralRatio=" + integralRatio +
                ", growthValueRatio=" + growthValueRatio +
                ", rechargeGetToIntegral=" + rechargeGetToIntegral +
                ", consumeGetToIntegral=" + consumeGetToIntegral +
                ", rechargeGetToGrowthValue=" + rechargeGetToGrowthValue +
                ", consumeGetToGrowthValue=" + consumeGetToGrowthValue +
                ", payMethod=" + payMethod +
                ", discountSuperpose=" + discountSuperpose +
                ", integralCalculateRule=" + integralCalculateRule +
                ", growthValueCalculateRule=" + growthValueCalculateRule +
                ", integralStartingAmount=" + integralStartingAmount +
                ", integralPaySwitch=" + integralPaySwitch +
                ", integralPayRatio=" + integralPayRatio +
                ", integralPayMaxAmount=" + integralPayMaxAmount +
                ", integralClearSwitch=" + integralClearSwitch +
                ", integralClearDate='" + integralClearDate + '\'' +
                '}';
    }
}
