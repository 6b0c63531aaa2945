/*
 * Exposes the store's member settings from a single StoreMemberConfig row read lazily from the
 * database. Each getter calls checkAndUpdate, which queries again on every call while the row is
 * still missing, and then answers with a fixed fallback when the config is null. The fallbacks
 * differ: numeric values fall to 0 and most switches to false, but discount stacking falls to
 * true.
 */
package com.norrilio.cache;

import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMemberConfig;

public class MemberConfigCache {

    private static StoreMemberConfig mMemberConfig;

    public static StoreMemberConfig getMemberConfig() {
        checkAndUpdate();
        return mMemberConfig;
    }

    /**
     * 折扣类型
     */
    public static int getDiscountType() {
        // Returns payMethod; with no config it returns 0, which enableMemberDiscountRate treats as
        // discount-rate mode.
        checkAndUpdate();
        return mMemberConfig != null ? mMemberConfig.payMethod : 0;
    }


    /**
     * 【0:否 1:是】
     * 会员折扣是否允许叠加
     */
    public static boolean discountSuperpose() {
        checkAndUpdate();
        // Unlike the other switches, a missing config counts as allowing stacking; with a config
        // present, only a value of exactly 1 does.
        return mMemberConfig == null || mMemberConfig.discountSuperpose == 1;
    }


    /**
     * 启用会员专享价
     */
    public static boolean enableMemberPrice() {
        // Type 1 means member-only price; any other value, including the 0 fallback, leaves this
        // false.
        return getDiscountType() == 1;
    }

    /**
     * 启用会员折扣
     */
    public static boolean enableMemberDiscountRate() {
        // True for type 0, so with no config loaded the member discount rate counts as enabled.
        return getDiscountType() == 0;
    }


    /**
     * 【0:否 1:是】
     * 单笔消费是否获取积分
     */
    public static boolean consumeGetToIntegral() {
        checkAndUpdate();
        return mMemberConfig != null && mMemberConfig.consumeGetToIntegral == 1;
    }


    /**
     * 【0:否 1:是】
     * 会员充值是否获取积分
     */
    public static boolean rechargeGetToIntegral() {
        checkAndUpdate();
        return mMemberConfig != null && mMemberConfig.rechargeGetToIntegral == 1;
    }


    /**
     * 【0:否 1:是】
     * 单笔消费是否获取成长值
     */
    public static boolean consumeGetToGrowthValue() {
        checkAndUpdate();
        return mMemberConfig != null && mMemberConfig.consumeGetToGrowthValue == 1;
    }


    /**
     * 【0:否 1:是】
     * 会员充值是否获取成长值
     */
    public static boolean rechargeGetToGrowthValue() {
        checkAndUpdate();
        return mMemberConfig != null && mMemberConfig.rechargeGetToGrowthValue == 1;
    }


    /**
     * 积分计算规则
     */
    public static int getIntegralCalculateRule() {
        checkAndUpdate();
        return mMemberConfig != null ? mMemberConfig.integralCalculateRule : 0;
    }


    /**
     * 成长值计算规则
     */
    public static int getGrowthValueCalculateRule() {
        checkAndUpdate();
        return mMemberConfig != null ? mMemberConfig.growthValueCalculateRule : 0;
    }


    /**
     * 积分比例
     */
    public static double integralRatio() {
        checkAndUpdate();
        return mMemberConfig != null ? mMemberConfig.integralRatio : 0;
    }


    /**
     * 成长值比例
     */
    public static double growthValueRatio() {
        checkAndUpdate();
        return mMemberConfig != null ? mMemberConfig.growthValueRatio : 0;
    }


    /**
     * 是否显示积分支付
     */
    public static boolean isShowIntegralPay() {
        checkAndUpdate();
        // Points payment shows only when the switch converts to true and integralPayRatio is
        // positive; a ratio of 0 hides it even when switched on.
        return mMemberConfig != null && BooleanEnum.toBoolean(mMemberConfig.integralPaySwitch)
                && mMemberConfig.integralPayRatio > 0;
    }


    public static void clear() {
        mMemberConfig = null;
    }


    private static void checkAndUpdate() {
        if (mMemberConfig == null) {
            try {
                // A failure or a null result leaves the field null, so the next getter queries
                // again.
                mMemberConfig = DbUtils.queryObject(StoreMemberConfig.class);
            } catch (MException e) {
                e.printStackTrace();
            }
        }
    }

}
