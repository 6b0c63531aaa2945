/*
 * Lazily loads the store's single tax common config row. If the query throws or returns nothing,
 * an empty StoreTaxCommonConfig is cached instead, so getConfig returns non-null and no retry
 * happens until clear.
 */
package com.norrilio.cache;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTaxCommonConfig;

/**
 * 门店电子税公共配置缓存
 * 
 */
public class TaxCommonConfigCache {

	private static StoreTaxCommonConfig mConfig;

	public static StoreTaxCommonConfig getConfig() {
		checkAndUpdate();
		return mConfig;
	}

	public static void clear() {
		mConfig = null;
	}

	private static void checkAndUpdate() {
		if (mConfig == null) {
			try {
				mConfig = DbUtils.queryObject(StoreTaxCommonConfig.class);
			} catch (MException e) {
				e.printStackTrace();
			}
			if (mConfig == null) mConfig = new StoreTaxCommonConfig();
		}
	}
}
