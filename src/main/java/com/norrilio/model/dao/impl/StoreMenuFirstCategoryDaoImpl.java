/*
 * Reads first-level menu categories as entities or as view objects, maintains their sort order and
 * clears their sync flags. Each method wraps a single DbUtils call.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuFirstCategoryDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenuFirstCategory;

import java.util.List;

public class StoreMenuFirstCategoryDaoImpl implements IStoreMenuFirstCategoryDao {

    @Override
    public List<MenuFirstCategoryVo> getMenuFirstCategoryVoList() throws MException {
        // The stored list query takes no parameters.
        return DbUtils.queryList(MenuFirstCategoryVo.class, DbQuery.getSql("getMenuFirstCategoryVoList"));
    }

    @Override
    public StoreMenuFirstCategory getStoreMenuFirstCategoryByPrimaryKey(String ID) throws MException {
        // The entity is looked up through DbUtils.queryObjectByPrimaryKey, which needs no SQL
        // text. The view-object lookup below uses a stored query instead.
        return DbUtils.queryObjectByPrimaryKey(StoreMenuFirstCategory.class, ID);
    }

    @Override
    public MenuFirstCategoryVo getMenuFirstCategoryVoByPrimaryKey(String ID) throws MException {
        return DbUtils.queryObject(MenuFirstCategoryVo.class, DbQuery.getSql("getMenuFirstCategoryVoByPrimaryKey"), ID);
    }


    @Override
    public void updateStoreMenuFirstCategorySort(String id, int sortValue) throws MException {
        // The sort value is converted to text and passed before the id, so the stored statement's
        // placeholders must be ordered value first, then id.
        DbUtils.execSql(DbQuery.getSql("updateStoreMenuFirstCategorySort"), String.valueOf(sortValue), id);
    }

    @Override
    public int getStoreMenuFirstCategoryLastSort() throws MException {
        return DbUtils.queryInt(DbQuery.getSql("getStoreMenuFirstCategoryLastSort"));
    }

    @Override
    public void clearSync() throws MException {
        // Blanks syncState on every first-category row, because the statement has no where clause.
        DbUtils.execSql("update StoreMenuFirstCategory set syncState=''");
    }
}
