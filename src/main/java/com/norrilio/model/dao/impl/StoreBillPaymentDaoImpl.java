/*
 * Reads and deletes store bill payment rows through named SQL statements that DbQuery looks up by
 * key and DbUtils runs, so the SQL text is kept outside this class. The three un-shifted list
 * methods take no parameters. The bill-ID methods bind the given ID as the only parameter.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBillPayment;

import java.util.List;

public class StoreBillPaymentDaoImpl implements IStoreBillPaymentDao {

	/**
	 * Deletes every payment row that the named statement matches for billID.
	 */
	public void deleteStoreBillPaymentByBillID(String billID) throws MException {
		String sql = DbQuery.getSql("deleteStoreBillPaymentByBillID");
		DbUtils.execSql(sql, billID);
	}

	public List<StoreBillPayment> getUnShiftStoreBillPaymentList() throws MException {
		String sql = DbQuery.getSql("getUnShiftStoreBillPaymentList");
		return DbUtils.queryList(StoreBillPayment.class, sql);
	}

	public List<StoreBillPayment> getUnShiftBackGoodsStoreBillPaymentList() throws MException {
		String sql = DbQuery.getSql("getUnShiftBackGoodsStoreBillPaymentList");
		return DbUtils.queryList(StoreBillPayment.class, sql);
	}

	public List<StoreBillPayment> getUnShiftChangeGoodsStoreBillPaymentList() throws MException {
		String sql = DbQuery.getSql("getUnShiftChangeGoodsStoreBillPaymentList");
		return DbUtils.queryList(StoreBillPayment.class, sql);
	}

	public List<StoreBillPayment> getStoreBillPaymentListByBillID(String billID) throws MException {
		String sql = DbQuery.getSql("getStoreBillPaymentListByBillID");
		return DbUtils.queryList(StoreBillPayment.class, sql, billID);
	}

	/**
	 * Runs the same named statement as getStoreBillPaymentListByBillID but maps the rows onto
	 * BillPaymentVo, so that view class has to have fields that fit the query's columns.
	 */
	public List<BillPaymentVo> getBillPaymentListByBillID(String billID) throws MException {
		String sql = DbQuery.getSql("getStoreBillPaymentListByBillID");
		return DbUtils.queryList(BillPaymentVo.class, sql, billID);
	}


}
