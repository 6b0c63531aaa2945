/*
 * Loads second-level menu categories as entities or as view objects, and fills each view object
 * from its attributeConfigJson column. The four view-object list methods share one post-processing
 * loop. In it, a missing or "0" DepartTypeID is rewritten to "-1", then the JSON is parsed into a
 * MenuSecondCategoryAttributeConfig. Its department, discount, service and stock fields are then
 * copied onto the view object. The class also keeps the category sort order and clears the sync
 * flags.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.controller.entity.MenuSecondCategoryAttributeConfig;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenuSecondCategory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;

import java.util.List;

public class StoreMenuSecondCategoryDaoImpl implements IStoreMenuSecondCategoryDao {

    @Override
    public MenuSecondCategoryVo getMenuSecondCategoryVoByMenuTypeID(String menuTypeId) throws MException {
        // An empty menu type id returns null without querying.
        if (CheckUtils.isEmpty(menuTypeId)) return null;

        // Unlike the list methods, this single lookup does not rewrite DepartTypeID.
        MenuSecondCategoryVo menuSecondCategoryVo = DbUtils.queryObject(MenuSecondCategoryVo.class, DbQuery.getSql("getMenuSecondCategoryVoByMenuTypeID"), menuTypeId);

        // When no row matches, null is returned before any JSON parsing is attempted.
        if (menuSecondCategoryVo == null) return null;

        // The view object carries the raw JSON text. Parsing it here exposes its settings as typed
        // fields that callers read directly.
        MenuSecondCategoryAttributeConfig attributeConfig = JsonUtils.from(menuSecondCategoryVo.attributeConfigJson, MenuSecondCategoryAttributeConfig.class);

        // When parsing yields null, the seven fields below keep whatever values the query mapping
        // left in them.
        if (attributeConfig != null) {
            menuSecondCategoryVo.passDepartId = attributeConfig.passDepartId;
            menuSecondCategoryVo.partDepartId = attributeConfig.partDepartId;
            menuSecondCategoryVo.enableBillDiscount = attributeConfig.enableBillDiscount;
            menuSecondCategoryVo.enableMemberDiscount = attributeConfig.enableMemberDiscount;
            menuSecondCategoryVo.enableService = attributeConfig.enableService;
            menuSecondCategoryVo.enableStock = attributeConfig.enableStock;
            menuSecondCategoryVo.discountRate = attributeConfig.discountRate;
        }

        return menuSecondCategoryVo;
    }


    @Override
    public StoreMenuSecondCategory getStoreMenuSecondCategoryByPrimaryKey(String ID) throws MException {

        // Looks up the entity by primary key through DbUtils, with no stored SQL and no empty-id
        // check.
        return DbUtils.queryObjectByPrimaryKey(StoreMenuSecondCategory.class, ID);

    }

    @Override
    public List<MenuSecondCategoryVo> getMenuSecondCategoryVoList() throws MException {
        List<MenuSecondCategoryVo> list = DbUtils.queryList(MenuSecondCategoryVo.class, DbQuery.getSql("getMenuSecondCategoryVoList"));

        // An empty result returns null, not an empty list, so callers must null-check before
        // iterating.
        if (CheckUtils.isEmpty(list)) return null;

        for (MenuSecondCategoryVo vo : list) {
            // Both an empty value and "0" come back as "-1". For example, a row with DepartTypeID
            // "0" is returned with "-1", so callers test a single value.
            if (CheckUtils.isEmpty(vo.DepartTypeID)
                    || CheckUtils.isEquals(vo.DepartTypeID, "0")) {
                vo.DepartTypeID = "-1";
            }

            // Each view object in the returned list is changed in place with the parsed settings.
            // A null parse leaves its fields untouched.
            MenuSecondCategoryAttributeConfig attributeConfig = JsonUtils.from(vo.attributeConfigJson, MenuSecondCategoryAttributeConfig.class);

            if (attributeConfig != null) {
                vo.passDepartId = attributeConfig.passDepartId;
                vo.partDepartId = attributeConfig.partDepartId;
                vo.enableBillDiscount = attributeConfig.enableBillDiscount;
                vo.enableMemberDiscount = attributeConfig.enableMemberDiscount;
                vo.enableService = attributeConfig.enableService;
                vo.enableStock = attributeConfig.enableStock;
                vo.discountRate = attributeConfig.discountRate;
            }
        }

        return list;
    }

    @Override
    public List<MenuSecondCategoryVo> getRetailMenuSecondCategoryVoList() throws MException {

        // Follows the same steps as getMenuSecondCategoryVoList, but uses the retail query.
        List<MenuSecondCategoryVo> list = DbUtils.queryList(MenuSecondCategoryVo.class, DbQuery.getSql("getRetailMenuSecondCategoryVoList"));

        // An empty retail result also returns null.
        if (CheckUtils.isEmpty(list)) return null;

        for (MenuSecondCategoryVo vo : list) {
            // This applies the same DepartTypeID rewrite as the other lists, so "", null and "0"
            // all become "-1".
            if (CheckUtils.isEmpty(vo.DepartTypeID)
                    || CheckUtils.isEquals(vo.DepartTypeID, "0")) {
                vo.DepartTypeID = "-1";
            }

            MenuSecondCategoryAttributeConfig attributeConfig = JsonUtils.from(vo.attributeConfigJson, MenuSecondCategoryAttributeConfig.class);

            if (attributeConfig != null) {
                vo.passDepartId = attributeConfig.passDepartId;
                vo.partDepartId = attributeConfig.partDepartId;
                vo.enableBillDiscount = attributeConfig.enableBillDiscount;
                vo.enableMemberDiscount = attributeConfig.enableMemberDiscount;
                vo.enableService = attributeConfig.enableService;
                vo.enableStock = attributeConfig.enableStock;
                vo.discountRate = attributeConfig.discountRate;
            }
        }

        return list;
    }

    @Override
    public List<MenuSecondCategoryVo> getRetailWeightGoodsSecondCategoryList() throws MException {
        // Follows the same steps again, using the retail weight-goods query.
        List<MenuSecondCategoryVo> list = DbUtils.queryList(MenuSecondCategoryVo.class, DbQuery.getSql("getRetailWeightGoodsSecondCategoryList"));

        // An empty weight-goods result returns null.
        if (CheckUtils.isEmpty(list)) return null;

        for (MenuSecondCategoryVo vo : list) {
            if (CheckUtils.isEmpty(vo.DepartTypeID)
                    || CheckUtils.isEquals(vo.DepartTypeID, "0")) {
                vo.DepartTypeID = "-1";
            }

            // Parses the JSON settings exactly as the other list methods do.
            MenuSecondCategoryAttributeConfig attributeConfig = JsonUtils.from(vo.attributeConfigJson, MenuSecondCategoryAttributeConfig.class);

            if (attributeConfig != null) {
                vo.passDepartId = attributeConfig.passDepartId;
                vo.partDepartId = attributeConfig.partDepartId;
                vo.enableBillDiscount = attributeConfig.enableBillDiscount;
                vo.enableMemberDiscount = attributeConfig.enableMemberDiscount;
                vo.enableService = attributeConfig.enableService;
                vo.enableStock = attributeConfig.enableStock;
                vo.discountRate = attributeConfig.discountRate;
            }
        }

        return list;
    }

    @Override
    public List<MenuSecondCategoryVo> getMenuSecondCategoryVoListByDepartTypeID(String departTypeID) throws MException {

        // Uses the same stored statement as getStoreMenuSecondCategoryListByDepartTypeID below,
        // but maps rows to the view type and then post-processes them like the other lists.
        List<MenuSecondCategoryVo> list = DbUtils.queryList(MenuSecondCategoryVo.class, DbQuery.getSql("getStoreMenuSecondCategoryListByDepartTypeID"), departTypeID);

        // When no category matches the department type, the result is null.
        if (CheckUtils.isEmpty(list)) return null;

        for (MenuSecondCategoryVo vo : list) {
            if (CheckUtils.isEmpty(vo.DepartTypeID)
                    || CheckUtils.isEquals(vo.DepartTypeID, "0")) {
                // A row whose DepartTypeID is empty or "0" is returned with "-1", even though it
                // came from a department-filtered query.
                vo.DepartTypeID = "-1";
            }

            MenuSecondCategoryAttributeConfig attributeConfig = JsonUtils.from(vo.attributeConfigJson, MenuSecondCategoryAttributeConfig.class);

            if (attributeConfig != null) {
                vo.passDepartId = attributeConfig.passDepartId;
                vo.partDepartId = attributeConfig.partDepartId;
                vo.enableBillDiscount = attributeConfig.enableBillDiscount;
                vo.enableMemberDiscount = attributeConfig.enableMemberDiscount;
                vo.enableService = attributeConfig.enableService;
                vo.enableStock = attributeConfig.enableStock;
                vo.discountRate = attributeConfig.discountRate;
            }
        }
        return list;
    }

    @Override
    public List<StoreMenuSecondCategory> getStoreMenuSecondCategoryListByDepartTypeID(String departTypeID) throws MException {

        // Returns the raw entities without the DepartTypeID rewrite or JSON parsing, and returns
        // whatever DbUtils gives for no rows instead of a forced null.
        return DbUtils.queryList(StoreMenuSecondCategory.class, DbQuery.getSql("getStoreMenuSecondCategoryListByDepartTypeID"), departTypeID);

    }

    @Override
    public void updateStoreMenuSecondCategorySort(String id, int sortValue) throws MException {
        // The sort value is passed as text before the id, matching the stored statement's
        // placeholder order.
        DbUtils.execSql(DbQuery.getSql("updateStoreMenuSecondCategorySort"), String.valueOf(sortValue), id);
    }

    @Override
    public int getStoreMenuSecondCategoryLastSort() throws MException {
        // Returns the single integer the stored query yields. What a row-less result becomes is
        // decided by DbUtils.queryInt.
        return DbUtils.queryInt(DbQuery.getSql("getStoreMenuSecondCategoryLastSort"));
    }

    @Override
    public void clearSyncState() throws MException {
        // Blanks syncState on every second-category row, because the statement has no where
        // clause.
        DbUtils.execSql("update StoreMenuSecondCategory set syncState=''");
    }

}
