/*
 * Reads printer configuration rows: a single row by primary key through a named SQL statement, or
 * the full list through DbUtils.queryList given only the entity class and no SQL text.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStorePrinterDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StorePrinter;

import java.util.List;

public class StorePrinterDaoImpl implements IStorePrinterDao {
	
	@Override
	public StorePrinter getStorePrinterByPrimaryKey(String id)
			throws MException {
		String sql = DbQuery.getSql("getStorePrinterByPrimaryKey");
		return DbUtils.queryObject(StorePrinter.class, sql, id);
	}
	
	@Override
	public List<StorePrinter> getStorePrinterList() throws MException {
		return DbUtils.queryList(StorePrinter.class);
	}

}
