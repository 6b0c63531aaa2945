/*
 * Queries and removes pending counting-card online-payment records in
 * OnlinePayWaitingCountingCardRecord. Lists are paged with startIndex and limit, either across all
 * records newest first or only those with state 1. getCheckResultCount counts that same state 1
 * set. Records can also be matched by billId and amount, checked by recordCode, or deleted by
 * billId.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IOnlinePayWaitingCountingCardRecordDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.OnlinePayWaitingCountingCardRecord;

import java.util.List;

public class OnlinePayWaitingCountingCardRecordDaoImpl implements
		IOnlinePayWaitingCountingCardRecordDao {

	@Override
	public List<OnlinePayWaitingCountingCardRecord> getList(int startIndex,
			int limit) throws MException {
		String sql = "select * from OnlinePayWaitingCountingCardRecord order by createTime desc";
		return DbUtils.queryList(OnlinePayWaitingCountingCardRecord.class, sql, startIndex, limit);
	}

	@Override
	public int getCheckResultCount() throws MException {
		// This uses the same state=1 filter as getCheckResultList, so the count covers the rows
		// that list pages through.
		String sql = "select * from OnlinePayWaitingCountingCardRecord where state=1";
		return DbUtils.getCount(sql);
	}

	@Override
	public OnlinePayWaitingCountingCardRecord getByBillIdAndAmount(
			String billId, double amount) throws MException {
		String sql = "select * from OnlinePayWaitingCountingCardRecord where billId=? and amount=?";
		// amount is bound as text from String.valueOf, e.g. 12.5 becomes "12.5" and a whole 10
		// becomes "10.0".
		return DbUtils.queryObject(OnlinePayWaitingCountingCardRecord.class, sql, billId, String.valueOf(amount));
	}

	@Override
	public List<OnlinePayWaitingCountingCardRecord> getCheckResultList(
			int startIndex, int limit) throws MException {
		String sql = "select * from OnlinePayWaitingCountingCardRecord where state=1";
		// Unlike getList, this query has no order by clause.
		return DbUtils.queryList(OnlinePayWaitingCountingCardRecord.class, sql, startIndex, limit);
	}

	@Override
	public void deleteByBillId(String billId) throws MException {
		String sql="delete from OnlinePayWaitingCountingCardRecord where billId=?";
		DbUtils.execSql(sql, billId);
	}

	@Override
	public boolean isExist(String outTradeNo) throws MException {
		String sql = "select * from OnlinePayWaitingCountingCardRecord where recordCode=?";
		// The caller's outTradeNo is compared with the recordCode column, and DbUtils.isExist
		// reports whether a matching row was found.
		return DbUtils.isExist(sql, outTradeNo);
	}

}
