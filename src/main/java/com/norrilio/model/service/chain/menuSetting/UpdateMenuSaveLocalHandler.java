/*
 * Writes the staged menu edit to the local database. It deletes the menu's unit, property, barcode
 * and taste-relation rows, updates the StoreMenu and batch inserts the lists staged in
 * MenuSettingParam. It then applies average-price changes from param.stockInventoryList, which the
 * upload handler fills, so that handler must run first for local stock prices to change.
 */
package com.norrilio.model.service.chain.menuSetting;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuBarCodeDao;
import com.norrilio.model.dao.IStoreMenuPropertyDao;
import com.norrilio.model.dao.IStoreMenuTasteRelatedDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStoreStockInventoryDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

/**
 * 保存到本地
 *
 */
public class UpdateMenuSaveLocalHandler implements IHandler<MenuSettingParam> {
    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;
    @Autowired
    private IStoreMenuPropertyDao mStoreMenuPropertyDao;
    @Autowired
    private IStoreMenuBarCodeDao mStoreMenuBarCodeDao;
    @Autowired
    private IStoreMenuTasteRelatedDao mStoreMenuTasteRelatedDa;
    @Autowired
    private IStoreStockInventoryDao mStoreStockInventoryDao;

    @Override
    public MenuSettingParam handleRequest(MenuSettingParam param) throws MException {
        //删除旧数据
        mStoreMenuUnitDao.deleteStoreMenuUnitByByMenuID(param.MenuID);
        mStoreMenuPropertyDao.deleteStoreMenuPropertyByMenuId(param.MenuID);
        mStoreMenuBarCodeDao.deleteStoreMenuBarCodeByMenuID(param.MenuID);
        mStoreMenuTasteRelatedDa.deleteStoreMenuTasteRelatedByMenuId(param.MenuID);
        //更新商品信息
        DbUtils.update(param.storeMenu);
        //首规格和多规格数据
        DbUtils.insertOrUpdateBatch(param.storeMenuUnitList);
        //商品属性数据
        DbUtils.insertBatch(param.menuPropertyList);
        //商品条码数据
        DbUtils.insertBatch(param.storeMenuBarCodeList);
        //商品口味分类数据
        DbUtils.insertBatch(param.menuTasteRelatedList);
        //更新库存
        if (!CheckUtils.isEmpty(param.stockInventoryList)) {
            for (StoreStockInventory stockInventory : param.stockInventoryList) {
                mStoreStockInventoryDao.updateStoreStockInventoryAvePrice(stockInventory.itemID, stockInventory.avePrice);
            }
        }
        return param;
    }
}
