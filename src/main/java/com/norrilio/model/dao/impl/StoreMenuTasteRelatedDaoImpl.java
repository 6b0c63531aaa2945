/*
 * Deletes the taste-related rows of one menu item by looking up a named SQL statement and running
 * it with the menu ID as its only bound argument.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuTasteRelatedDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;

public class StoreMenuTasteRelatedDaoImpl implements IStoreMenuTasteRelatedDao{

	@Override
	public void deleteStoreMenuTasteRelatedByMenuId(String menuId)
			throws MException {
		String sql = DbQuery.getSql("deleteStoreMenuTasteRelatedByMenuId");
		DbUtils.execSql(sql, menuId);
	}
}
