/*
 * Persists stock inventory records through a singleton whose DAO fields are filled by @Autowired.
 * save(list) delegates to save(list, false), which holds the LOCK_INVENTORY_UPDATE lock while it
 * optionally empties the table and then writes each record by deleting any stored row with the
 * same itemID and inserting the new one. resetUpdateTime only nulls lastUpdateTime on the given
 * objects in memory and writes nothing to storage.
 */
package com.norrilio.controller.manager;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStoreStockInventoryDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.util.CheckUtils;

import java.util.List;

import lombok.SneakyThrows;

public class StockInventoryManager {

    @Autowired
    private IStoreStockInventoryDao mStoreStockInventoryDao;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;

    private static final StockInventoryManager mInstance = new StockInventoryManager();
    private StockInventoryManager() {}
    public static StockInventoryManager getInstance() {
        return mInstance;
    }

    /**
     * An empty list returns at once; otherwise each element is changed in place, and the change
     * reaches storage only if the same list is later passed to save.
     */
    public void resetUpdateTime(List<StoreStockInventory> storeStockInventories) {
        if (CheckUtils.isEmpty(storeStockInventories)) {
            return;
        }
        for (StoreStockInventory storeStockInventory : storeStockInventories) {
            storeStockInventory.lastUpdateTime = null;
        }
    }

    public void save(List<StoreStockInventory> storeStockInventories) throws MException {
        save(storeStockInventories, false);
    }

    // Replaces any stored record with the same item ID; optionally clears the whole table first.
    @SneakyThrows
    @MReentrantLock("LOCK_INVENTORY_UPDATE")
    public void save(List<StoreStockInventory> storeStockInventories, boolean deleteAll) throws MException {
        // This runs before the empty check, so save(emptyList, true) still clears the whole table.
        if (deleteAll) {
            DbUtils.delete(StoreStockInventory.class);
        }
        if (CheckUtils.isEmpty(storeStockInventories)) {
            return;
        }
        // Records are written one by one in list order, so if two records share an itemID the
        // later one replaces the earlier one.
        for (StoreStockInventory storeStockInventory : storeStockInventories) {
            // Deleting by itemID before the insert keeps one stored row per itemID instead of
            // adding a duplicate on each save.
            mStoreStockInventoryDao.deleteStoreStockInventoryByItemID(storeStockInventory.itemID);
            DbUtils.insert(storeStockInventory);
        }
    }
}
