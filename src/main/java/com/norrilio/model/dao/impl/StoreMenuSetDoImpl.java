/*
 * Fetches menu set rows for one menu ID as MenuSetVo objects, or deletes them. Both methods look
 * up a named SQL statement through DbQuery and run it via DbUtils with the menu ID as its only
 * argument.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.controller.entity.MenuSetVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuSetDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;

import java.util.List;

public class StoreMenuSetDoImpl implements IStoreMenuSetDao{

	@Override
	public void deleteStoreMenuSetByMenuID(String menuID) throws MException {
		String sql = DbQuery.getSql("deleteStoreMenuSetByMenuID");
		DbUtils.execSql(sql, menuID);
	}
	@Override
	public List<MenuSetVo> getMenuSetVoListByMenuID(String groupMenuID)
			throws MException {
		String sql = DbQuery.getSql("getMenuSetVoListByMenuID");
		return DbUtils.queryList(MenuSetVo.class, sql, groupMenuID);
	}
}
