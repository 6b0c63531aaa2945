/*
 * Reads and updates menu unit rows, which are keyed by a price code and grouped under a menu ID.
 * Most methods fetch a named SQL statement and bind their arguments through DbUtils. Two methods
 * build their SQL inline, and one of them joins stock inventory so that each unit carries its
 * remaining amount and average price. Numeric arguments are turned into strings before binding.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenuUnit;

import java.util.List;

public class StoreMenuUnitDaoImpl implements IStoreMenuUnitDao{

	@Override
	public void updateStoreMenuUnitStockNumber(String menuUnitPriceCode,double stockNumber, int isStockChecck, double avePrice)
			throws MException {
		String sql = DbQuery.getSql("updateStoreMenuUnitStockNumber");
		// Arguments go in the order stock, stock-check flag, average price, then price code, and
		// this must match the placeholder order of the named statement. String.valueOf turns a
		// stock of 5 into "5.0" and a flag of 1 into "1".
		DbUtils.execSql(sql, String.valueOf(stockNumber), String.valueOf(isStockChecck), String.valueOf(avePrice), menuUnitPriceCode);
	}
	@Override
	public void updateStoreMenuUnitTaxRateToAll(double taxRate)
			throws MException {
		String sql = DbQuery.getSql("updateStoreMenuUnitTaxRateToAll");
		// Only the rate is passed, with no unit or menu key; for example, 0.06 is bound as "0.06".
		DbUtils.execSql(sql, String.valueOf(taxRate));
	}
	@Override
	public void deleteStoreMenuUnitByByMenuID(String menuID) throws MException {
		String sql = DbQuery.getSql("deleteStoreMenuUnitByByMenuID");
		DbUtils.execSql(sql, menuID);
	}
	@Override
	public List<MenuUnitVo> getMenuUnitVoListByMenuID(String groupMenuID)
			throws MException {
		String sql = DbQuery.getSql("getMenuUnitVoListByMenuID");
		return DbUtils.queryList(MenuUnitVo.class, sql, groupMenuID);
	}
	@Override
	public List<MenuUnitVo> getMenuUnitVoListByMenuIDList(List<String> menuIDList)
			throws MException {
		StringBuilder sql = new StringBuilder() ;
		// Aliasing remainAmount as stockNumber lets the inventory value fill MenuUnitVo's
		// stockNumber. Because of the LEFT JOIN, a unit with no inventory row still appears, with
		// both inventory columns null.
		sql.append("SELECT MU.*, INV.remainAmount as stockNumber, INV.avePrice").append("\n");
		sql.append("    FROM StoreMenuUnit AS MU").append("\n");
		sql.append("    LEFT JOIN StoreStockInventory AS INV ON INV.itemID=MU.menuUnitPriceCode").append("\n");
		// The %s is replaced by the text getStringInSql builds from the ID list before the query
		// runs, so no arguments are bound.
		sql.append("    WHERE MenuID in(%s)");
		return DbUtils.queryList(MenuUnitVo.class, String.format(sql.toString(), DbUtils.getStringInSql(menuIDList)));
	}

	@Override
	public List<StoreMenuUnit> getStoreMenuUnitByMenuID(String menuID)
			throws MException {
		// Reuses the same named statement as getMenuUnitVoListByMenuID but maps each row to
		// StoreMenuUnit instead of MenuUnitVo.
		String sql = DbQuery.getSql("getMenuUnitVoListByMenuID");
		return DbUtils.queryList(StoreMenuUnit.class, sql, menuID);
	}
	@Override
	public StoreMenuUnit getStoreMenuUnitByMenuUnitPriceCode(
			String menuUnitPriceCode) throws MException {
		String sql = DbQuery.getSql("getStoreMenuUnitByMenuUnitPriceCode");
		return DbUtils.queryObject(StoreMenuUnit.class, sql, menuUnitPriceCode);
	}
	@Override
	public StoreMenuUnit getStoreMenuUnitByMenuIDAndFirstLargeUnitStock(
			String menuID) throws MException {
		String sql = DbQuery.getSql("getStoreMenuUnitByMenuIDAndFirstLargeUnitStock");
		return DbUtils.queryObject(StoreMenuUnit.class, sql, menuID);
	}
	
	@Override
	public String getStoreMenuUnitCodeByMenuIDAndMenuUnit(String menuID, String menuUnit)
			throws MException {
		String sql = DbQuery.getSql("getStoreMenuUnitCodeByMenuIDAndMenuUnit");
		// Binds the menu ID and then the unit name, in that order, and returns a single string
		// result.
		return DbUtils.queryString(sql, menuID, menuUnit);
	}

	@Override
	public MenuUnitVo getMenuUnitVo(String menuID, String menuUnitPriceCode)
			throws MException {
		String sql="select * from StoreMenuUnit where MenuID=? and menuUnitPriceCode=?";
		
		return DbUtils.queryObject(MenuUnitVo.class, sql, menuID, menuUnitPriceCode);
	}
	
}
