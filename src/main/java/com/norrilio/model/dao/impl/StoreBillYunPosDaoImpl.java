/*
 * Reads and updates the YunPos record tied to a store bill, using named statements from DbQuery
 * run by DbUtils.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillYunPosDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBillYunPos;

public class StoreBillYunPosDaoImpl implements IStoreBillYunPosDao {

	public StoreBillYunPos getStoreBillYunPosByBillId(String billId) throws MException {
		String sql = DbQuery.getSql("getStoreBillYunPosByBillId");
		return DbUtils.queryObject(StoreBillYunPos.class, sql, billId);
	}

	/**
	 * The state is bound before billId, so the named update has to list the state placeholder
	 * first; state 2 on bill "B1" binds ("2", "B1").
	 */
	public void updateStoreBillYunPosState(String billId, int state) throws MException {
		String sql = DbQuery.getSql("updateStoreBillYunPosState");
		DbUtils.execSql(sql, String.valueOf(state), billId);
	}

}
