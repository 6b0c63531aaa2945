/*
 * Prunes commission records by creation time and lists them by bill or by bill item, using inline
 * SQL run through DbUtils.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreCommissionRecordDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreCommissionRecord;

import java.util.List;

public class StoreCommissionRecordDaoImpl implements IStoreCommissionRecordDao {
	
	/**
	 * The comparison is strict: with leftCreateTime "100", a record created at 99 is deleted and
	 * one created at 100 is kept.
	 */
	public void deleteByLeftCreateTime(String leftCreateTime) throws MException {
		String sql = "delete from StoreCommissionRecord where createTime<?";
		DbUtils.execSql(sql, leftCreateTime);
	}

	public List<StoreCommissionRecord> getListByBillId(String billId) throws MException {
		String sql = "select * from StoreCommissionRecord where billId=?";
		return DbUtils.queryList(StoreCommissionRecord.class, sql, billId);
	}

	/**
	 * Binds billItemId and the literal type "sales" as an array, so only sales-type records for
	 * that item come back.
	 */
	public List<StoreCommissionRecord> getSalesListByBillItemId(String billItemId) throws MException {
		String sql = "select * from StoreCommissionRecord where billItemId=? and type=?";
		return DbUtils.queryList(StoreCommissionRecord.class, sql, new String[]{billItemId, "sales"});
	}

}
