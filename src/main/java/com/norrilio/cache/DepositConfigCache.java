/*
 * Holds the store's deposit (pending-order) configuration, read once from the database. When no
 * row exists or the read fails, it is replaced by built-in defaults. Because checkAndUpdate leaves
 * mData non-null on every path, the switch and time getters dereference it without a null check.
 */
package com.norrilio.cache;

import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreDepositConfig;

public class DepositConfigCache {

    private static StoreDepositConfig mData;

    public static StoreDepositConfig getData() {
        checkAndUpdate();
        return mData;
    }

    /**
     * 挂单取餐是否开启验证
     */
    public static boolean pickupVerifySwitch() {
        checkAndUpdate();
        return BooleanEnum.toBoolean(mData.pickupVerifySwitch);
    }


    /**
     * 超时提醒功能开关【订单超时后是否开启取餐提醒】
     */
    public static boolean timeoutPickupSwitch() {
        checkAndUpdate();
        return BooleanEnum.toBoolean(mData.timeoutPickupSwitch);
    }


    /**
     * 挂单默认留单时长
     */
    public static int getDepositDefaultTime() {
        checkAndUpdate();
        return mData.depositDefaultTime;
    }

    public static void clear() {
        mData = null;
    }

    private static void checkAndUpdate() {
        if (mData != null) {
            return;
        }
        try {
            mData = DbUtils.queryObject(StoreDepositConfig.class);
        } catch (MException e) {
            e.printStackTrace();
        }
        // The defaults live only in memory and are not written to the database, so a later clear()
        // followed by a successful query replaces them.
        if (mData == null) {
            //描述：默认数据
            mData = new StoreDepositConfig();
            mData.storeId = StoreCache.getStoreId();
            //取餐验证默认开启
            mData.pickupVerifySwitch = BooleanEnum.TRUE.getValue();

            //挂单短信通知默认开启
            mData.depositSmsSwitch = BooleanEnum.TRUE.getValue();
            //取餐成功短信通知
            mData.pickupSmsSwitch = BooleanEnum.TRUE.getValue();
            //取餐超时推送提醒开关
            mData.timeoutSmsSwitch = BooleanEnum.TRUE.getValue();
            mData.timeoutPickupSwitch = BooleanEnum.TRUE.getValue();
            // Default timeoutAlertDay is 3 and depositDefaultTime is 30; getDepositDefaultTime
            // returns the latter when no row was loaded.
            mData.timeoutAlertDay = 3;
            mData.depositDefaultTime = 30;
        }
    }

}
