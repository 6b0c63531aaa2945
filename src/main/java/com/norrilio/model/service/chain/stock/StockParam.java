/*
 * Carrier object shared by the stock handlers. Callers fill in the user, bill IDs, the update flag
 * and the bill items, and the handlers fill in the menu, unit, record, report and inventory lists.
 */
package com.norrilio.model.service.chain.stock;

import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.dao.entity.StoreGoodsStockRecord;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StorePromoteActiveRecord;
import com.norrilio.model.dao.entity.StoreStockBillReport;
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.dao.entity.StoreUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 沽清商品参数基类
 */
public class StockParam {
    public StoreUser user;              // 操作用户
    public String BillID;
    /**
     * When not empty, the handlers use this instead of BillID as the bill key.
     */
    public String MainBillID;
    public boolean isUpdateStock;         // 是否更新库存
    public List<StorePromoteActiveRecord> promoteActiveRecordList; // 促销记录

    public List<StoreBillItem> storeBillItemList;    // 销售商品库存列表
    public List<StoreMenu> saleLimitMenuList;       // 售限信息
    public List<StoreMenuUnit> storeMenuUnitList;   // 切换规格商品信息
    public List<StoreStockBillReport> stockBillReportList;  // 库存变更记录
    public List<StoreStockInventory> updateStockInventoryList;  // 更新库存盘点信息
    public List<StoreGoodsStockBatchRecord> storeGoodsStockBatchRecordList;
    public List<StoreGoodsStockRecord> recordList;

    /**
     * Stock updating starts out on, and the item list starts empty but not null, so a fresh
     * instance passes straight through both handlers.
     */
    public StockParam() {
        isUpdateStock = true;
        storeBillItemList = new ArrayList<>();
    }
}
