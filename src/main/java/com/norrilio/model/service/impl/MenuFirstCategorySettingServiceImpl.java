/*
 * Keeps first-level menu categories in step between the remote store service and the local
 * database. Add, update, delete and remote sort each call the matching Api sync method first and
 * write locally only after it succeeds, so a failed call leaves local rows untouched. Delete also
 * cascades locally through second-level categories, their menus and each menu's related rows. The
 * category id "-1" is treated together with the server id "0". The local sort table is written
 * with no remote call. All DAOs are injected through @Autowired.
 */
package com.norrilio.model.service.impl;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.SortItemVo;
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
import com.norrilio.model.dao.entity.LocalMenuFirstCategorySort;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuFirstCategory;
import com.norrilio.model.dao.entity.StoreMenuSecondCategory;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IMenuFirstCategorySettingService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

public class MenuFirstCategorySettingServiceImpl implements IMenuFirstCategorySettingService {
    /**
     * DAOs used by the local cascade delete and the category lookups; they must be injected before
     * any method runs.
     */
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
    public MenuFirstCategoryVo addMenuFirstCategory(String departTypeId, String departTypeName, String userId) throws MException {
        if (CheckUtils.isOrEmpty(departTypeId, departTypeName, userId))
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        //获取最后排序
        int lastSort = mStoreMenuFirstCategoryDao.getStoreMenuFirstCategoryLastSort();
        // New categories go to the end: if the largest stored sort is 4, the new one gets 5 both
        // remotely and locally.
        int sort = lastSort + 1;
        //同步
        try {
            Result result = Api.menuFirstCategoryAddSync(StoreCache.getStoreId(), departTypeId, departTypeName, sort);
            // A non-success result becomes an MException, which the catch below logs and rethrows
            // wrapped, so the local insert is skipped.
            if (!ResultHelper.isSuccess(result)) throw MExceptionBuilder.buildException(result);
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
        //写入本地
        StoreMenuFirstCategory entity = new StoreMenuFirstCategory();
        entity.DepartTypeID = departTypeId;
        entity.DepartTypeName = departTypeName;
        entity.sort = sort;
        // Runs only after the remote add succeeded.
        DbUtils.insert(entity);

        return MappingUtils.mapping(entity, MenuFirstCategoryVo.class);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public MenuFirstCategoryVo updateMenuFirstCategory(String departTypeId, String departTypeName, String userId) throws MException {
        if (CheckUtils.isOrEmpty(departTypeId, departTypeName, userId))
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        //获取本地分类
        StoreMenuFirstCategory local = mStoreMenuFirstCategoryDao.getStoreMenuFirstCategoryByPrimaryKey(departTypeId);
        //编辑不存在的分类=创建分类
        if (local == null) {
            // Editing an unknown id falls through to a remote add with a fresh sort instead of a
            // remote update.
            return addMenuFirstCategory(departTypeId, departTypeName, userId);
        }
        //同步
        try {
            Result result = Api.menuFirstCategoryUpdateSync(StoreCache.getStoreId(), departTypeId, departTypeName);
            if (!ResultHelper.isSuccess(result)) throw MExceptionBuilder.buildException(result);
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
        // Only the name changes; the stored sort value is kept.
        local.DepartTypeName = departTypeName;
        //更新本地
        DbUtils.update(local);

        return MappingUtils.mapping(local, MenuFirstCategoryVo.class);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void deleteMenuFirstCategory(String departTypeId, String userId) throws MException {
        if (CheckUtils.isOrEmpty(departTypeId, userId))
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);

        //获取本地分类
        StoreMenuFirstCategory local = mStoreMenuFirstCategoryDao.getStoreMenuFirstCategoryByPrimaryKey(departTypeId);
        //从网络删除分类
        if (local != null) {
            try {
                // Read once so both delete calls target the same store.
                int storeId = StoreCache.getStoreId();
                Result result = Api.menuFirstCategoryDeleteSync(storeId, departTypeId);
                if (!ResultHelper.isSuccess(result)) throw MExceptionBuilder.buildException(result);
                //多删除一个无分类的分类
                if (CheckUtils.isEquals(departTypeId, "-1")) {
                    Result resultTemp = Api.menuFirstCategoryDeleteSync(storeId, "0");
                    if (!ResultHelper.isSuccess(resultTemp)) throw MExceptionBuilder.buildException(resultTemp);
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
        }

        // Gathers second-level categories under the id, plus those under "0" when the id is "-1",
        // so menus from both groups are deleted locally.
        List<StoreMenuSecondCategory> secondCategories = Lists.newArrayList();
        //获取二级分类
        List<StoreMenuSecondCategory> entities = mStoreMenuSecondCategoryDao.getStoreMenuSecondCategoryListByDepartTypeID(departTypeId);
        if (!CheckUtils.isEmpty(entities)) {
            secondCategories.addAll(entities);
        }
        //如果是一级分类无分类,无分类的菜单的二级分类为服务器的分类0与客户端的分类-1的合集
        if (CheckUtils.isEquals(departTypeId, "-1")) {
            List<StoreMenuSecondCategory> entities2 = mStoreMenuSecondCategoryDao.getStoreMenuSecondCategoryListByDepartTypeID("0");
            if (!CheckUtils.isEmpty(entities2)) {
                secondCategories.addAll(entities2);
            }
        }
        //从本地数据库删除该分类下的所有菜单与该分类本身
        deleteMenuFirstCategoryByLocal(departTypeId, secondCategories);
    }

    @Override
    public void sortMenuFirstCategory(List<SortItemVo> entities) throws MException {
        // An empty or null list is an error here, unlike in sortLocalMenuFirstCategory.
        if (CheckUtils.isEmpty(entities)) throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        //同步
        Result result = Api.menuFirstCategorySortSync(StoreCache.getStoreId(), entities);
        if (ResultHelper.isFailed(result)) throw MExceptionBuilder.buildException(result);
        //更新本地
        for (SortItemVo entity : entities) {
            mStoreMenuFirstCategoryDao.updateStoreMenuFirstCategorySort(entity.key, entity.sort);
        }
    }

    @Override
    public void sortLocalMenuFirstCategory(List<SortItemVo> entities) throws MException {
        // Stores an ordering only in the local sort table, with no server call; an empty or null
        // list is silently ignored.
        if (CheckUtils.isEmpty(entities)) return;
        //更新本地排序表
        for (SortItemVo entity : entities) {
            LocalMenuFirstCategorySort localEntity = new LocalMenuFirstCategorySort();
            localEntity.DepartTypeID = entity.key;
            localEntity.sort = entity.sort;
            //增加或更新
            DbUtils.insertOrUpdate(localEntity);
        }
    }

    /**
     * Deletes children before parents: each second category's menus, then that second category,
     * and finally the first-level category itself.
     */
    private void deleteMenuFirstCategoryByLocal(String departTypeId, List<StoreMenuSecondCategory> secondCategories) throws MException {
        if (!CheckUtils.isEmpty(secondCategories)) {
            //删除菜单
            for (StoreMenuSecondCategory secondCategory : secondCategories) {
                //获取一个二级分类下的菜单列表
                List<StoreMenu> entitys = mStoreMenuDao.getStoreMenuListByMenuTypeID(secondCategory.MenuTypeID);
                if (!CheckUtils.isEmpty(entitys)) {
                    for (StoreMenu other : entitys) {
                        deleteMenuByLocal(other.MenuID);
                    }
                }
                //删除二级分类
                DbUtils.deleteById(StoreMenuSecondCategory.class, secondCategory.MenuTypeID);
            }
        }
        //删除一级分类
        DbUtils.deleteById(StoreMenuFirstCategory.class, departTypeId);
    }

    /**
     * Removes one menu and every local row tied to it.
     */
    private void deleteMenuByLocal(String menuId) throws MException {
        //删除库存
        List<StoreMenuUnit> entities = mStoreMenuUnitDao.getStoreMenuUnitByMenuID(menuId);
        if (!CheckUtils.isEmpty(entities)) {
            for (StoreMenuUnit entity : entities) {
                // Stock rows keyed by a unit's price code.
                mStoreStockInventoryDao.deleteStoreStockInventoryByItemID(entity.menuUnitPriceCode);
            }
        }
        //删除菜单表
        mStoreMenuDao.deleteStoreMenuByPrimaryKey(menuId);
        //删除条形码表
        mStoreMenuBarCodeDao.deleteStoreMenuBarCodeByMenuID(menuId);
        //删除单位表
        mStoreMenuUnitDao.deleteStoreMenuUnitByByMenuID(menuId);
        //删除套餐内容表
        mStoreMenuSetDao.deleteStoreMenuSetByMenuID(menuId);
        //删除自定义内容表
        mStoreMenuCustomSetDao.deleteStoreMenuCustomSetByMenuID(menuId);
        //删除库存表
        mStoreStockInventoryDao.deleteStoreStockInventoryByItemID(menuId);
    }
}
