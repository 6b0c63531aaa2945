/*
 * Carries one stock-setting request through the handler chain, and each handler reads and writes
 * its public fields. The check handlers read userId, billId and goodsStockList, then fill
 * storeGoodsStockBatchRecordList and storeUser. The upload handlers read billId, remark and that
 * record list, then put the server's returned data in stockInventoryList.
 */
package com.norrilio.model.service.chain.stockSetting;

import com.norrilio.controller.entity.stock.ClothingGoodsStockOutIn;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.dao.entity.StoreGoodsStockRecord;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.dao.entity.StoreUser;

import java.util.List;

public class StockSettingParam {

    public List<StoreMenuUnit> storeMenuUnitList;
    public List<StoreMenu> storeMenuList;

    public String storeName;
    public int storeId;

    public List<ClothingGoodsStockOutIn> goodsStockList;
    public List<StoreGoodsStockRecord> storeGoodsStockRecordList;
    public List<StoreGoodsStockBatchRecord> storeGoodsStockBatchRecordList;

    //单据编号
    public String billId;

    //操作人
    public String userId;

    //当前操作人
    public StoreUser storeUser;

    //备注
    public String remark;

    public List<StoreStockInventory> stockInventoryList;
}
