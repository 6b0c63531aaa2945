/*
 * Deletes the promotion activity records tied to one bill by running a named SQL statement with
 * the bill ID as its single bound argument.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStorePromoteActiveRecordDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;

public class StorePromoteActiveRecordDaoImpl implements IStorePromoteActiveRecordDao{

	@Override
	public void deleteStorePromoteActiveRecordByBillId(String billID)
			throws MException {
		String sql = DbQuery.getSql("deleteStorePromoteActiveRecordByBillId");
		DbUtils.execSql(sql, billID);
	}
	
}
