/*
 * Replaces the stored rows of an updated goods item. It deletes the item's barcodes, units and
 * properties by MenuID, updates the StoreMenu row, and inserts the lists prepared on the param. It
 * then writes the average prices from stockInventoryList into the inventory.
 */
package com.norrilio.model.service.chain.menuSetting;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuBarCodeDao;
import com.norrilio.model.dao.IStoreMenuPropertyDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStoreStockInventoryDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

public class UpdateClothingGoodsSaveLocalHandler implements IHandler<MenuSettingParam> {

    @Autowired
    private IStoreMenuBarCodeDao mStoreMenuBarCodeDao;

    @Autowired
    private IStoreMenuPropertyDao mStoreMenuPropertyDao;

    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;

    @Autowired
    private IStoreStockInventoryDao mStoreStockInventoryDao;

    @Override
    public MenuSettingParam handleRequest(MenuSettingParam param) throws MException {
        // Deleting first means a reinsert never duplicates rows, and units or barcodes missing
        // from the new lists are dropped.
        mStoreMenuBarCodeDao.deleteStoreMenuBarCodeByMenuID(param.MenuID);
        mStoreMenuUnitDao.deleteStoreMenuUnitByByMenuID(param.MenuID);
        mStoreMenuPropertyDao.deleteStoreMenuPropertyByMenuId(param.MenuID);

        DbUtils.update(param.storeMenu);
        DbUtils.insertBatch(param.storeMenuBarCodeList);
        DbUtils.insertBatch(param.storeMenuUnitList);
        DbUtils.insertBatch(param.menuPropertyList);

        // A null or empty list skips this step. Each entry updates by itemID, which is either the
        // menu ID or a unit price code, as set by the upload handler.
        if (!CheckUtils.isEmpty(param.stockInventoryList)) {
            for (StoreStockInventory stockInventory : param.stockInventoryList) {
                mStoreStockInventoryDao.updateStoreStockInventoryAvePrice(stockInventory.itemID, stockInventory.avePrice);
            }
        }
        return param;
    }

}
