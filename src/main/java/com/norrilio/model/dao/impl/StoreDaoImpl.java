/*
 * Updates the store's vice-cashier count through a named statement from DbQuery.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;

public class StoreDaoImpl implements IStoreDao {

	/**
	 * storeId is bound before viceCashierNum, so the named statement's placeholders have to take
	 * them in that order.
	 */
	public void updateStoreViceCashierNum(int viceCashierNum, int storeId) throws MException {
		String sql = DbQuery.getSql("updateStoreViceCashierNum");
		DbUtils.execSql(sql, String.valueOf(storeId), String.valueOf(viceCashierNum));
	}

}
