/*
 * Reads and deletes the print tickets that belong to one bill, using inline SQL that binds the
 * bill ID as its only argument; the read returns every matching StorePrintTicket row.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStorePrintTicketDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StorePrintTicket;

import java.util.List;

public class StorePrintTicketImpl implements IStorePrintTicketDao{

	@Override
	public List<StorePrintTicket> getByBillId(String billId) throws MException {
		String sql="select * from StorePrintTicket where billId=?";
		return DbUtils.queryList(StorePrintTicket.class, sql, billId);
	}

	@Override
	public void deleteByBillId(String billId) throws MException {
		String sql="delete from StorePrintTicket where billId=?";
		DbUtils.execSql(sql, billId);
	}

}
