/*
 * Holds one stock level record per item and stock location under @DTable("StoreStockInventory"),
 * with an auto-increment long id as @Id. It keeps the remaining amount, the average price and the
 * last buying price. Per the notes, the initial-stock row uses itemID initInventory with both
 * prices at 0, and current-stock rows carry the latest average and buying prices.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 库存动作表，修改
 * 本地保存库存计算数据，更新操作者
 * 上传全量库存数据
 */
@DTable(value = "StoreStockInventory")
public class StoreStockInventory {
    @Id // 自增ID
    @DField
    public long id;

    /**
     * 初始库存, itemid=initInventory, stockid=local， avePrice=buyingPrice=0
     * 当前库存，itemid=当前itemid, stockid=本地， avePrice=lastAvePrice, buyingPrice=lastBuyingPrice
     */
    @DField
    public String itemID;
    @DField
    public String stockID;
    @DField
    public double remainAmount;

    /**
     * 库存均价，最后一次进货价格
     */
    @DField
    public double avePrice;
    @DField
    public double buyingPrice;

    @DField
    public String lastUpdateTime;

    @Override
    public String toString() {
        return "StoreStockInventory{" +
                "id=" + id +
                ", itemID='" + itemID + '\'' +
                ", stockID='" + stockID + '\'' +
                ", remainAmount=" + remainAmount +
                ", avePrice=" + avePrice +
                ", buyingPrice=" + buyingPrice +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                '}';
    }
}
