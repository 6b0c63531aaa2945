/*
 * Repairs data in the local menu tables. updateStoreMenuUnitPriceCode gives every unit that lacks
 * one a price code. updateStoreMenuUnitStock assigns a unit type to menus that have none and
 * reconciles each packaged menu's saleLimitNumber with the total stock of its units. Both methods
 * collect their changes in memory and write them to the database at the end.
 */
package com.norrilio.model.service.impl;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.service.IVersionUpdateDataService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

public class VersionUpdateDataServiceImpl implements IVersionUpdateDataService {

    @Autowired
    private IStoreMenuDao mStoreMenuDao;

    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;

    /**
     * 更新商品库存单位的数据
     */
    @Override
    public void updateStoreMenuUnitPriceCode() throws MException {
        List<StoreMenuUnit> unitList = DbUtils.queryList(StoreMenuUnit.class);
        if (CheckUtils.isEmpty(unitList)) {
            return;
        }
        boolean needUpdate = false;
        for (StoreMenuUnit unit : unitList) {
            // Units with a blank price code get a fresh id; units that already have one keep it.
            if (CheckUtils.isEmpty(unit.menuUnitPriceCode)) {
                needUpdate = true;
                unit.menuUnitPriceCode = IdUtils.newId();
                LogUtils.d("item:" + unit);
            }
        }
        if (needUpdate) {
            // The table is rewritten whole: every row is deleted and the full list, unchanged
            // units included, is inserted again. Nothing is written when no code was missing.
            DbUtils.delete(StoreMenuUnit.class);
            DbUtils.insertBatch(unitList);
        }
    }

    @Override
    public void updateStoreMenuUnitStock() throws MException {
        List<StoreMenu> totalMenuList = mStoreMenuDao.getStoreMenuList();
        if (CheckUtils.isEmpty(totalMenuList)) {
            return;
        }
        List<StoreMenu> storeMenuUpdateList = Lists.newArrayList();
        List<StoreMenuUnit> storeMenuUnitUpdateList = Lists.newArrayList();
        for (StoreMenu item : totalMenuList) {
            // Set goods are skipped and keep their type and stock.
            if (CommUtils.isSetGoods(item)) {
                continue;
            }
            List<StoreMenuUnit> storeMenuUnitList = mStoreMenuUnitDao.getStoreMenuUnitByMenuID(item.MenuID);
            // For type 0, a menu with no units becomes type 1. A menu that has units becomes type
            // 2, and a new unit is mapped from the menu's own fields with a fresh price code.
            // Either way the menu is saved.
            if (item.menuUnitType == 0) {
                //没有包装
                if (CheckUtils.isEmpty(storeMenuUnitList)) {
                    item.menuUnitType = 1;
                } else {
                    StoreMenuUnit unit = MappingUtils.mapping(item, StoreMenuUnit.class);
                    unit.menuUnitPriceCode = IdUtils.newId();
                    item.menuUnitType = 2;
                    storeMenuUnitUpdateList.add(unit);
                }
                storeMenuUpdateList.add(item);
            } else if (item.menuUnitType == 2) {
                //已经设置包装
                double goodsStockNumber = CommUtils.getTotalStockNumber(storeMenuUnitList);
                // Example: a limit of 10 against a unit total of 7 adds 3 to the first unit's
                // stock, rounded by decimal3. A total of 12 raises the menu limit to 12. Each
                // changed record also has its upload counter decremented.
                if (item.saleLimitNumber > goodsStockNumber) {
                    //将差异数补充到基础单位库存
                    StoreMenuUnit unit = storeMenuUnitList.get(0);
                    unit.stockNumber = UnitUtils.decimal3(item.saleLimitNumber - goodsStockNumber + unit.stockNumber);
                    unit.stockNumberUpload--;
                    storeMenuUnitUpdateList.add(unit);
                } else if (item.saleLimitNumber < goodsStockNumber) {
                    item.saleLimitNumber = goodsStockNumber;
                    item.saleLimitUpload--;
                    storeMenuUpdateList.add(item);
                }
            }
        }
        LogUtils.d("storeMenuUpdateList:" + storeMenuUpdateList);
        LogUtils.d("storeMenuUnitUpdateList:" + storeMenuUnitUpdateList);
        // Both batch writes run even when their lists are empty; units go through insertOrUpdate
        // because some are newly created.
        DbUtils.updateBatch(storeMenuUpdateList);
        DbUtils.insertOrUpdateBatch(storeMenuUnitUpdateList);
    }
}
