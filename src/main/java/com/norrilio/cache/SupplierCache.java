/*
 * Lazily loads all stock suppliers from the local database into a static list. getList returns
 * that list as it is and getById scans it. clear forces a reload on next use, and a failed load
 * leaves the list null so the next call retries.
 */
package com.norrilio.cache;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.util.CheckUtils;

import java.util.List;

/**
 * 供应商缓存
 * 
 */
public class SupplierCache {
	private static List<StoreStockSupplier> mList;

	public static List<StoreStockSupplier> getList() {
		checkAndUpdate();
		return mList;
	}

	/**
	 * Returns the first supplier whose supplierId equals id, or null when the list is empty,
	 * missing or has no match.
	 */
	public static StoreStockSupplier getById(int id) {
		List<StoreStockSupplier> suppliers = getList();
		if (CheckUtils.isEmpty(suppliers)) return null;
		for (StoreStockSupplier supplier : suppliers) {
			if (supplier.supplierId == id) return supplier;
		}
		return null;
	}

	public static void clear() {
		mList = null;
	}

	private static void checkAndUpdate() {
		if (mList == null) {
			try {
				mList = DbUtils.queryList(StoreStockSupplier.class);
			} catch (MException e) {
				e.printStackTrace();
			}
		}
	}
}
