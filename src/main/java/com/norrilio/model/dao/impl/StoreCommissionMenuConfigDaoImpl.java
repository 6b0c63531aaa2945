/*
 * Reads and clears per-position commission settings for menu entries, keyed by position, employee,
 * menu ID and menu type, using inline SQL run through DbUtils.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.constant.res.CommissionMenuTypeEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreCommissionMenuConfigDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreCommissionMenuConfig;

import java.util.List;

public class StoreCommissionMenuConfigDaoImpl implements  IStoreCommissionMenuConfigDao {

	/**
	 * Binds four values in the order position, employee, menu ID, menu type, matching the four
	 * placeholders; numeric keys go in as strings.
	 */
	public StoreCommissionMenuConfig get(long positionId, String employeeId, String menuId, int menuType) throws MException {
		String sql ="select * from StoreCommissionMenuConfig where positionId=? and employeeId=? and menuId=? and menuType=?";
		return DbUtils.queryObject(StoreCommissionMenuConfig.class, sql, String.valueOf(positionId), String.valueOf(employeeId), menuId, String.valueOf(menuType));
	}

	public List<StoreCommissionMenuConfig> getList(long positionId, String menuId, int menuType) throws MException {
		String sql = "select * from StoreCommissionMenuConfig where positionId=? and menuId=? and menuType=?";
		return DbUtils.queryList(StoreCommissionMenuConfig.class, sql, String.valueOf(positionId), menuId, String.valueOf(menuType));
	}

	/**
	 * Unlike the other getList, this one fixes the menu type to CommissionMenuTypeEnum.MENU and
	 * builds the SQL text with String.format instead of placeholders. positionId and the enum's ID
	 * fill the first two %s, and the IN-list text that DbUtils.getStringInSql builds from menuIds
	 * fills the third, so the query runs with no bound parameters.
	 */
	public List<StoreCommissionMenuConfig> getList(long positionId, List<String> menuIds) throws MException {
		String sql = "select * from StoreCommissionMenuConfig where positionId=%s and menuType=%s and menuId in (%s)";
		sql = String.format(sql, positionId, CommissionMenuTypeEnum.MENU.getId(), DbUtils.getStringInSql(menuIds));
		return DbUtils.queryList(StoreCommissionMenuConfig.class, sql);
	}

	/**
	 * Removes the settings for all menus and employees under the position in one statement.
	 */
	public void deleteByPositionId(long positionId) throws MException {
		String sql = "delete from StoreCommissionMenuConfig where positionId=?";
		DbUtils.execSql(sql, String.valueOf(positionId));
	}

}
