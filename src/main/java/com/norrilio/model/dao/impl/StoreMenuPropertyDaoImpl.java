/*
 * Deletes and reads property rows belonging to menu items, for a single menu id or for a list of
 * ids. Each method makes one DbUtils call.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuPropertyDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class StoreMenuPropertyDaoImpl implements IStoreMenuPropertyDao {

    @Override
    public void deleteStoreMenuPropertyByMenuId(String id) throws MException {
        DbUtils.execSql(DbQuery.getSql("deleteStoreMenuPropertyByMenuId"), id);
    }

    @Override
    public List<StoreMenuProperty> getStoreMenuPropertyListByMenuId(String menuId) throws MException {
        // There is no guard on the id, so an empty or null menu id is passed straight to the
        // query.
        return DbUtils.queryList(StoreMenuProperty.class, DbQuery.getSql("getStoreMenuPropertyListByMenuId"), menuId);
    }

    @Override
    public List<StoreMenuProperty> getStoreMenuPropertyListByMenuIdList(List<String> menuIdList) throws MException {
        // An empty list returns null instead of running the IN query, so callers get null rather
        // than an empty list.
        if (CheckUtils.isEmpty(menuIdList)) return null;

        // The ids become IN-clause text through DbUtils.getStringInSql and are formatted into the
        // statement.
        return DbUtils.queryList(StoreMenuProperty.class, String.format("select * from StoreMenuProperty where menuId in (%s)", DbUtils.getStringInSql(menuIdList)));
    }
}
