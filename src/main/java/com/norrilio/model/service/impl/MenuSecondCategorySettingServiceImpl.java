/*
 * Manages second-level menu categories for the current store. Add, update, delete and sort each
 * first call the remote sync API with the store id from StoreCache. They write the same change to
 * the local database only if that call succeeds, so a failed result or a thrown MException ends
 * the method before any local write. Deleting a category also removes every local menu item under
 * it, along with its units, bar codes, sets, custom sets and stock records. Local-only sort
 * positions are kept separately in LocalMenuSecondCategorySort rows and never sent to the server.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.MenuSecondCategoryAttributeConfig;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.controller.entity.setting.MenuSecondCategorySettingVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreMenuBarCodeDao;
import com.norrilio.model.dao.IStoreMenuCustomSetDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuFirstCategoryDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreMenuSetDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStoreStockInventoryDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.LocalMenuSecondCategorySort;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuSecondCategory;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IMenuSecondCategorySettingService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

public class MenuSecondCategorySettingServiceImpl implements IMenuSecondCategorySettingService {

    @Autowired
    private IStoreMenuBarCodeDao mStoreMenuBarCodeDao;
    @Autowired
    private IStoreMenuCustomSetDao mStoreMenuCustomSetDao;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    @Autowired
    private IStoreMenuFirstCategoryDao mStoreMenuFirstCategoryDao;
    @Autowired
    private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;
    @Autowired
    private IStoreMenuSetDao mStoreMenuSetDao;
    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;
    @Autowired
    private IStoreStockInventoryDao mStoreStockInventoryDao;

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void addMenuSecondCategory(MenuSecondCategorySettingVo setting) throws MException {
        // The new category is placed after the current last one: if the highest stored sort is 7,
        // it gets 8.
        int newSort = mStoreMenuSecondCategoryDao.getStoreMenuSecondCategoryLastSort() + 1;
        // The setting is mapped to the attribute config type and serialized once, so the server
        // and the local row receive the identical JSON string.
        MenuSecondCategoryAttributeConfig config = MappingUtils.mapping(setting, MenuSecondCategoryAttributeConfig.class);
        String attributeConfigJson = JsonUtils.to(config);

        int storeId = StoreCache.getStoreId();
        try {
            Result result = Api.menuSecondCategoryAddSync(storeId, setting.departTypeId, setting.menuTypeId, setting.menuTypeName, attributeConfigJson, newSort);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            // An MException thrown inside the try for a failed result is also caught here, printed
            // and rewrapped, so the caller always sees an exception and the local insert is
            // skipped.
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }

        // The local row is built only after the server accepted the category, using the same id,
        // name, JSON and sort that were sent.
        StoreMenuSecondCategory msc = new StoreMenuSecondCategory();
        msc.DepartTypeID = setting.departTypeId;
        msc.MenuTypeID = setting.menuTypeId;
        msc.MenuTypeName = setting.menuTypeName;
        msc.attributeConfigJson = attributeConfigJson;
        msc.sort = newSort;

        DbUtils.insert(msc);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void updateMenuSecondCategory(MenuSecondCategorySettingVo setting) throws MException {
        // The category must already exist locally; otherwise the call fails before the server is
        // contacted.
        StoreMenuSecondCategory msc = mStoreMenuSecondCategoryDao.getStoreMenuSecondCategoryByPrimaryKey(setting.menuTypeId);
        if (msc == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_TYPE_NULL);
        }

        MenuSecondCategoryAttributeConfig config = MappingUtils.mapping(setting, MenuSecondCategoryAttributeConfig.class);
        String attributeConfigJson = JsonUtils.to(config);

        int storeId = StoreCache.getStoreId();
        try {
            Result result = Api.menuSecondCategoryUpdateSync(storeId, setting.departTypeId, setting.menuTypeId, setting.menuTypeName, attributeConfigJson);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }

        // Only department, name and config are copied onto the loaded row; its id and sort are
        // kept, so an update never reorders categories.
        msc.DepartTypeID = setting.departTypeId;
        msc.MenuTypeName = setting.menuTypeName;
        msc.attributeConfigJson = attributeConfigJson;

        DbUtils.update(msc);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void deleteMenuSecondCategory(MenuSecondCategorySettingVo setting) throws MException {
        // Rejects a null setting or a missing category id or user id before anything is sent to
        // the server.
        if (setting == null || CheckUtils.isOrEmpty(setting, setting.menuTypeId, setting.userId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }

        int storeId = StoreCache.getStoreId();
        try {
            Result result = Api.menuSecondCategoryDeleteSync(storeId, setting.menuTypeId);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }

        // Menu items under the category are removed locally one at a time before the category row
        // itself, so no local item is left pointing at a deleted category.
        List<StoreMenu> menuList = mStoreMenuDao.getStoreMenuListByMenuTypeID(setting.menuTypeId);
        if (!CheckUtils.isEmpty(menuList)) {
            for (StoreMenu storeMenu : menuList) {
                deleteMenuByLocal(storeMenu.MenuID);
            }
        }

        DbUtils.deleteById(StoreMenuSecondCategory.class, setting.menuTypeId);
    }

    @Override
    public void sortMenuSecondCategory(List<SortItemVo> items) throws MException {
        // An empty list is an error here, whereas the local sort returns quietly on the same
        // input.
        if(CheckUtils.isEmpty(items)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }

        int storeId = StoreCache.getStoreId();
        // No catch wraps this call, so any MException it throws reaches the caller unwrapped.
        Result result = Api.menuSecondCategorySortSync(storeId, items);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }

        // Each item's key is a category id and its sort the new position; rows are updated one by
        // one only after the server accepted the whole list.
        for (SortItemVo item : items) {
            mStoreMenuSecondCategoryDao.updateStoreMenuSecondCategorySort(item.key, item.sort);
        }
    }

    @Override
    public void sortLocalMenuSecondCategory(List<SortItemVo> items) throws MException {
        // An empty list is a no-op and touches neither the server nor the database.
        if(CheckUtils.isEmpty(items)) {
            return;
        }

        // Each item upserts a local sort row keyed by category id, so calling again with the same
        // key overwrites the earlier position.
        for (SortItemVo item : items) {
            LocalMenuSecondCategorySort s = new LocalMenuSecondCategorySort();
            s.MenuTypeID = item.key;
            s.sort = item.sort;
            DbUtils.insertOrUpdate(s);
        }
    }

    /**
     * Removes one menu item and its related rows from local tables only. Stock rows keyed by each
     * unit's price code are deleted first, because the unit rows that hold those codes are removed
     * further down.
     */
    private void deleteMenuByLocal(String menuId) throws MException {
        List<StoreMenuUnit> menuUnitList = mStoreMenuUnitDao.getStoreMenuUnitByMenuID(menuId);
        if (!CheckUtils.isEmpty(menuUnitList)) {
            for (StoreMenuUnit item : menuUnitList) {
                mStoreStockInventoryDao.deleteStoreStockInventoryByItemID(item.menuUnitPriceCode);
            }
        }
        // The remaining tables are cleared by menu id; the stock rows keyed directly by the menu
        // id are removed last.
        mStoreMenuDao.deleteStoreMenuByPrimaryKey(menuId);
        mStoreMenuBarCodeDao.deleteStoreMenuBarCodeByMenuID(menuId);
        mStoreMenuUnitDao.deleteStoreMenuUnitByByMenuID(menuId);
        mStoreMenuSetDao.deleteStoreMenuSetByMenuID(menuId);
        mStoreMenuCustomSetDao.deleteStoreMenuCustomSetByMenuID(menuId);

        //删除商品的库存信息
        mStoreStockInventoryDao.deleteStoreStockInventoryByItemID(menuId);
    }
}
