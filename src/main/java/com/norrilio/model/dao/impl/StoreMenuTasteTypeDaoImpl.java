/*
 * Reads menu taste types as MenuTasteTypeVo lists: all of them, those whose IDs appear in a given
 * list, or those linked to one menu ID. Each query's text comes from a named SQL entry.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.controller.entity.MenuTasteTypeVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuTasteTypeDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;

import java.util.List;

public class StoreMenuTasteTypeDaoImpl implements IStoreMenuTasteTypeDao{

	@Override
	public List<MenuTasteTypeVo> getMenuTasteTypeVoList() throws MException {
		String sql = DbQuery.getSql("getMenuTasteTypeVoList");
		return DbUtils.queryList(MenuTasteTypeVo.class, sql);
	}
	@Override
	public List<MenuTasteTypeVo> getMenuTasteTypeVoListByIn(List<String> typeIDList)
			throws MException {
		String sql = DbQuery.getSql("getMenuTasteTypeVoListByIn");
		// The ID list is spliced into the statement's %s placeholder as text built by
		// getStringInSql, so the query then runs with no bound arguments.
		sql = String.format(sql, DbUtils.getStringInSql(typeIDList));
		return DbUtils.queryList(MenuTasteTypeVo.class, sql);
	}
	@Override
	public List<MenuTasteTypeVo> getMenuTasteTypeVoListByMenuId(String menuId)
			throws MException {
		String sql = DbQuery.getSql("getMenuTasteTypeVoListByMenuId");
		return DbUtils.queryList(MenuTasteTypeVo.class, sql, menuId);
	}
}
