/*
 * Purges rows older than a cutoff time, one DELETE per method. The two methods that take the
 * cutoff as a long fetch their SQL by name from DbQuery and convert the time first. The other
 * three take a String cutoff, write their statements inline and bind that string unchanged. So a
 * String cutoff must already be in the form the createTime column compares against.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IDataDeleteDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.util.TimeUtils;

public class DataDeleteDaoImpl implements IDataDeleteDao {

	@Override
	public void deleteStoreGoodsStockBatchRecordByLeftCreateTime(
			long leftCreateTime) throws MException {
		// The long cutoff is turned into a date-time value by TimeUtils.getDateTime before
		// binding, unlike the String-typed methods below.
		DbUtils.execSql(DbQuery.getSql("deleteStoreGoodsStockBatchRecordByLeftCreateTime"),TimeUtils.getDateTime(leftCreateTime));
	}

	@Override
	public void deleteStoreBillOperateReportByLeftCreateTime(
			long leftCreateTime) throws MException {
		DbUtils.execSql(DbQuery.getSql("deleteStoreBillOperateReportByLeftCreateTime"),TimeUtils.getDateTime(leftCreateTime));
	}

	@Override
	public void deleteOnlinePayWaitingRechargeRecordByLeftCreateTime(
			String leftCreateTime) throws MException {
		String sql = "delete from OnlinePayWaitingRechargeRecord where createTime<?";
		DbUtils.execSql(sql, leftCreateTime);
	}

	@Override
	public void deleteOnlinePayWaitingCheckoutRecordByLeftCreateTime(
			String leftCreateTime) throws MException {
		// This removes StoreBill rows of billType 2 rather than rows of a separate waiting-record
		// table.
		String sql = "delete from StoreBill where billType=2 and CreateTime<?";
		DbUtils.execSql(sql, leftCreateTime);
	}

	@Override
	public void deleteOnlinePayWaitingCountingCardRecordByLeftCreateTime(
			String leftCreateTime) throws MException {
		String sql = "delete from OnlinePayWaitingCountingCardRecord where createTime<?";
		DbUtils.execSql(sql, leftCreateTime);
	}

}
