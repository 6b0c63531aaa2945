/*
 * Manages store bill statement-date rows. It marks one row as uploaded, fetches a single row by
 * key or the last one, lists rows by upload state and prunes old rows. All SQL comes from named
 * statements in DbQuery. Numeric arguments are turned into strings with String.valueOf before
 * DbUtils binds them, so primary key 42 goes in as "42".
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillStatementDateDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBillStatementDate;

import java.util.List;

public class StoreBillStatementDateDaoImpl implements IStoreBillStatementDateDao {

	public void updateStoreBillStatementDateUploadByPrimaryKey(long primaryKey) throws MException {
		String sql = DbQuery.getSql("updateStoreBillStatementDateUploadByPrimaryKey");
		DbUtils.execSql(sql, String.valueOf(primaryKey));
	}

	/**
	 * Takes no parameters, so the named statement alone decides which row counts as the last one.
	 */
	public StoreBillStatementDate getLastStoreBillStatementDate() throws MException {
		String sql = DbQuery.getSql("getLastStoreBillStatementDate");
		return DbUtils.queryObject(StoreBillStatementDate.class, sql);
	}

	public StoreBillStatementDate getStoreBillStatementDateByPrimaryKey(long primaryKey) throws MException {
		String sql = DbQuery.getSql("getStoreBillStatementDateByPrimaryKey");
		return DbUtils.queryObject(StoreBillStatementDate.class, sql, String.valueOf(primaryKey));
	}

	public List<StoreBillStatementDate> getCanNotUploadStoreStatementDateList() throws MException {
		String sql = DbQuery.getSql("getCanNotUploadStoreStatementDateList");
		return DbUtils.queryList(StoreBillStatementDate.class, sql);
	}

	public List<StoreBillStatementDate> getStoreBillStatementDateUploadList() throws MException {
		String sql = DbQuery.getSql("getStoreBillStatementDateUploadList");
		return DbUtils.queryList(StoreBillStatementDate.class, sql);
	}

	/**
	 * Binds compareDateId first and createTime second, so the placeholders in the named delete
	 * statement have to appear in that order.
	 */
	public void deleteMoreThanStatementDate(long compareDateId, long createTime) throws MException {
		String sql = DbQuery.getSql("deleteMoreThanStatementDate");
		DbUtils.execSql(sql, String.valueOf(compareDateId), String.valueOf(createTime));
	}

}
