/*
 * Reads and deletes bar-code rows tied to store menu items. Rows can be found by menu id, by a
 * list of menu ids, by a bar code, by primary key, or by a menu id together with a unit price
 * code. Each method passes SQL text and parameters to DbUtils and returns the mapped result. Most
 * lookups return null before touching the database when a key is empty, so callers get null rather
 * than an empty list or object.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuBarCodeDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class StoreMenuBarCodeDaoImpl implements IStoreMenuBarCodeDao {

    @Override
    public void deleteStoreMenuBarCodeByMenuID(String ID) throws MException {
        // The menu id is the only parameter of the stored statement fetched by this key. There is
        // no empty check, so even an empty id is sent to the database.
        DbUtils.execSql(DbQuery.getSql("deleteStoreMenuBarCodeByMenuID"), ID);
    }

    @Override
    public List<StoreMenuBarCode> getStoreMenuBarCodeListByMenuID(String menuID) throws MException {

        // An empty menu id yields null rather than an empty list, so callers must null-check
        // before iterating.
        if (CheckUtils.isEmpty(menuID)) return null;

        return DbUtils.queryList(StoreMenuBarCode.class, DbQuery.getSql("getStoreMenuBarCodeListByMenuID"), menuID);
    }

    @Override
    public List<StoreMenuBarCode> getStoreMenuBarCodeListByMenuIDList(List<String> menuIDList) throws MException {

        // An empty list returns null at once, so no query is built with an empty IN clause.
        if (CheckUtils.isEmpty(menuIDList)) return null;

        // The ids are turned into IN-clause text by DbUtils.getStringInSql and formatted straight
        // into the SQL, not bound as parameters.
        return DbUtils.queryList(StoreMenuBarCode.class, String.format("select * from StoreMenuBarCode where menuId in (%s)", DbUtils.getStringInSql(menuIDList)));
    }

    @Override
    public List<StoreMenuBarCode> getStoreMenuBarCodeListByBarCode(String barCode) throws MException {
        if (CheckUtils.isEmpty(barCode)) return null;

        return DbUtils.queryList(StoreMenuBarCode.class, DbQuery.getSql("getStoreMenuBarCodeByPrimaryKey"), barCode);
    }

    @Override
    public StoreMenuBarCode getStoreMenuBarCodeByPrimaryKey(String primaryKey) throws MException {
        if (CheckUtils.isEmpty(primaryKey)) return null;

        return DbUtils.queryObject(StoreMenuBarCode.class, DbQuery.getSql("getStoreMenuBarCodeByPrimaryKey"), primaryKey);
    }

    @Override
    public StoreMenuBarCode getStoreMenuBarCodeForExist(String menuID, String menuUnitPriceCode) throws MException {
        // isOrEmpty checks both values, so null is returned when either the menu id or the unit
        // price code is empty.
        if (CheckUtils.isOrEmpty(new String[]{menuID, menuUnitPriceCode})) return null;

        return DbUtils.queryObject(StoreMenuBarCode.class, DbQuery.getSql("getStoreMenuBarCodeForExist"), menuID, menuUnitPriceCode);
    }

    @Override
    public List<StoreMenuBarCode> getStoreMenuBarCodeListByMenuIDAndCode(String menuId, String menuUnitID) throws MException {
        if (CheckUtils.isOrEmpty(new String[]{menuId, menuUnitID})) return null;

        // The String array serves as the parameter list, bound in order to menuId and then
        // menuUnitPriceCode. Unlike getStoreMenuBarCodeForExist, this returns a list.
        return DbUtils.queryList(StoreMenuBarCode.class, "select * from StoreMenuBarCode where menuId=? and menuUnitPriceCode=?", new String[]{menuId, menuUnitID});
    }
}
