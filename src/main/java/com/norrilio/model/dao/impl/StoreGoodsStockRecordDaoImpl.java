/*
 * Handles goods stock records. It sets a record's upload flag, finds a record by day number and
 * menu, lists records for upload and prunes old records. Each method runs a named statement from
 * DbQuery through DbUtils, with numeric arguments bound as strings.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreGoodsStockRecordDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreGoodsStockRecord;

import java.util.List;

public class StoreGoodsStockRecordDaoImpl implements IStoreGoodsStockRecordDao {

	/**
	 * recordId is bound before upload, so the named update has to list its placeholders in that
	 * order.
	 */
	public void updateStoreGoodsStockRecordUpload(String recordId, int upload) throws MException {
		String sql = DbQuery.getSql("updateStoreGoodsStockRecordUpload");
		DbUtils.execSql(sql, recordId, String.valueOf(upload));
	}

	// Not implemented; always returns null.
	public StoreGoodsStockRecord getStoreGoodsStockRecordByMenuUnitPriceCode(
			int menuUnitPriceType, String menuUnitPriceCode) throws MException {
		return null;
	}
	/**
	 * Binds dayNumber first and menuId second; a day number of 3 goes in as "3".
	 */
	public StoreGoodsStockRecord getStoreGoodsStockRecordByDayNumber(int dayNumber,String menuId) throws MException {
		String sql = DbQuery.getSql("getStoreGoodsStockRecordByDayNumber");
		return DbUtils.queryObject(StoreGoodsStockRecord.class, sql, String.valueOf(dayNumber), menuId);
	}

	public List<StoreGoodsStockRecord> getStoreGoodsStockRecordUploadList() throws MException {
		String sql = DbQuery.getSql("getStoreGoodsStockRecordUploadList");
		return DbUtils.queryList(StoreGoodsStockRecord.class, sql);
	}

	/**
	 * leftCreateTime is the only parameter and is bound as a string, so the named statement alone
	 * decides which records count as old enough to remove.
	 */
	public void deleteStoreGoodsStockRecordByLeftCreateTime(long leftCreateTime) throws MException {
		String sql = DbQuery.getSql("deleteStoreGoodsStockRecordByLeftCreateTime");
		DbUtils.execSql(sql, String.valueOf(leftCreateTime));
	}

}
