/*
 * Lazily loads the store's single takeout config row and exposes its settings through getters that
 * each load first. getStoreTakeoutConfig replaces a failed or empty query with a freshly
 * constructed StoreTakeoutConfig. So after checkAndUpdate the cached object is non-null, and the
 * getters read that object's field values. A failed load is therefore cached as a default config
 * and is not retried until clear runs.
 */
package com.norrilio.cache;

import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTakeoutConfig;

/**
 * 外卖配置缓存
 * 
 */
public class TakeoutConfigCache {

	private static StoreTakeoutConfig mTakeoutConfig;

	public static StoreTakeoutConfig getTakeoutConfig() {
		checkAndUpdate();
		return mTakeoutConfig;
	}

	public static boolean enableTakeout() {
		checkAndUpdate();
		return mTakeoutConfig != null ? mTakeoutConfig.enableTakeout : false;
	}

	public static boolean autoConfirm() {
		checkAndUpdate();
		// Auto-confirm needs takeout enabled and autoConfirm equal to exactly 1; any other value
		// means off.
		return mTakeoutConfig != null && mTakeoutConfig.enableTakeout && mTakeoutConfig.autoConfirm == 1;
	}

	public static int getFrontPrintCount() {
		checkAndUpdate();
		return mTakeoutConfig != null ? mTakeoutConfig.frontPrintCount : 1;
	}

	public static int getMeituanDeliveryType() {
		checkAndUpdate();
		return mTakeoutConfig != null ? mTakeoutConfig.meituanDeliveryType : 1;
	}

	public static int getEleDeliveryType() {
		checkAndUpdate();
		return mTakeoutConfig != null ? mTakeoutConfig.eleDeliveryType : 0;
	}

	/** 自动确认订单设备 */
	public static String getAutoConfirmDevice() {
		checkAndUpdate();
		return mTakeoutConfig != null ? mTakeoutConfig.autoConfirmDevice : null;
	}

	/** 订单打印推送设备 */
	public static String getPushDeviceArray() {
		checkAndUpdate();
		return mTakeoutConfig != null ? mTakeoutConfig.pushDeviceArray : null;
	}

	public static boolean meituanPrintBarcodeSwitch() {
		checkAndUpdate();
		return mTakeoutConfig != null ? BooleanEnum.toBoolean(mTakeoutConfig.meituanPrintBarcodeSwitch) : true;
	}

	public static void clear() {
		mTakeoutConfig = null;
	}

	private static void checkAndUpdate() {
		if (mTakeoutConfig == null) {
			// The result is never null here, so this load happens only once per clear.
			mTakeoutConfig = getStoreTakeoutConfig();
		}
	}

	/** 获取配置 */
	private static StoreTakeoutConfig getStoreTakeoutConfig() {
		StoreTakeoutConfig config = null;
		try {
			config = DbUtils.queryObject(StoreTakeoutConfig.class);
		} catch (MException e) {
			e.printStackTrace();
		}
		if (config == null) {
			config = new StoreTakeoutConfig();
		}
		return config;
	}
}
