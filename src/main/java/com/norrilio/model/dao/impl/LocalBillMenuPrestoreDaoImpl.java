/*
 * Reads, inserts and deletes LocalBillMenuPrestore rows for a bill. The lookup and one delete are
 * scoped by both employeeId and billId. Each method is a single DbUtils call with its SQL written
 * inline.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.ILocalBillMenuPrestoreDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.LocalBillMenuPrestore;

public class LocalBillMenuPrestoreDaoImpl implements ILocalBillMenuPrestoreDao {

	@Override
	public LocalBillMenuPrestore getByBillId(String employeeId, String billId)
			throws MException {
		return DbUtils.queryObject(LocalBillMenuPrestore.class, "select * from LocalBillMenuPrestore where employeeId=? and billId=?", employeeId, billId);
	}

	@Override
	public void deleteByBillId(String employeeId, String billId)
			throws MException {
		DbUtils.execSql("delete from LocalBillMenuPrestore where employeeId=? and billId=?", employeeId, billId);
	}

	/**
	 * This overload drops the employeeId condition, so rows for this bill are removed for every
	 * employee, not just one.
	 */
	@Override
	public void deleteByBillId(String billId)
			throws MException {
		DbUtils.execSql("delete from LocalBillMenuPrestore where billId=?", billId);
	}

	@Override
	public void insert(LocalBillMenuPrestore localBillMenuPrestore)
			throws MException {
		DbUtils.insert(localBillMenuPrestore);
	}

}
