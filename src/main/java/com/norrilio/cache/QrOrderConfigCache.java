/*
 * Lazily loads the StoreQrDishesOrderConfig row from the database into a static field and exposes
 * the QR dish-order settings: enabling, auto-confirm, online payment, device lists and self-pick.
 * Every accessor runs checkAndUpdate first, so the query happens on first use and again only after
 * clear() resets the field.
 */
package com.norrilio.cache;

import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreQrDishesOrderConfig;

public class QrOrderConfigCache {

    private static StoreQrDishesOrderConfig mQrOrderConfig;

    public static StoreQrDishesOrderConfig getQrOrderConfig() {
        checkAndUpdate();
        return mQrOrderConfig;
    }

    public static boolean enableQrOrder() {
        checkAndUpdate();
        return mQrOrderConfig != null ? mQrOrderConfig.enableQrOrder : false;
    }

    public static boolean autoConfirm() {
        checkAndUpdate();
        // Auto-confirm counts only while QR ordering itself is enabled. A stored autoConfirm of
        // true with enableQrOrder false therefore yields false.
        return mQrOrderConfig != null && mQrOrderConfig.enableQrOrder && mQrOrderConfig.autoConfirm;
    }

    public static boolean onlinePay() {
        checkAndUpdate();
        return mQrOrderConfig != null ? mQrOrderConfig.onlinePay : false;
    }

    public static String getAutoConfirmDevice() {
        checkAndUpdate();
        return mQrOrderConfig != null ? mQrOrderConfig.autoConfirmDevice : null;
    }

    public static String getPushDeviceArray() {
        checkAndUpdate();
        return mQrOrderConfig != null ? mQrOrderConfig.pushDeviceArray : null;
    }

    public static boolean selfPickConsumeSwitch() {
        checkAndUpdate();
        return mQrOrderConfig != null ? BooleanEnum.toBoolean(mQrOrderConfig.selfPickConsumeSwitch) : true;
    }

    public static void clear() {
        mQrOrderConfig = null;
    }

    private static void checkAndUpdate() {
        if (mQrOrderConfig == null) {
            mQrOrderConfig = getStoreQrOrderConfig();
        }
    }

    private static StoreQrDishesOrderConfig getStoreQrOrderConfig() {
        StoreQrDishesOrderConfig config = null;
        try {
            config = DbUtils.queryObject(StoreQrDishesOrderConfig.class);
        } catch (MException e) {
            e.printStackTrace();
        }
        // The loader never returns null, so after checkAndUpdate the null guards in the accessors,
        // such as the true default of selfPickConsumeSwitch, are not what decides the result.
        if (config == null) {
            config = new StoreQrDishesOrderConfig();
        }
        // Online payment is forced on whenever StoreCache reports a non-table business type. This
        // is decided only at load time, so a later change of business type takes effect only after
        // clear().
        if (!StoreCache.isTableBusinessType()) {
            config.onlinePay = true;
        }
        return config;
    }

}
