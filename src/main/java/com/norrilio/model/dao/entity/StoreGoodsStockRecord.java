/*
 * Describes one stock movement summary row per menu item and price code, with the @Id marker on
 * stockRecordCode. The date is kept as day, month and year ints. Separate double columns hold the
 * quantities stocked in, lost, sold, found short and found over at inventory, together with the
 * remaining stock. createTime is a long here, unlike the String createTime of the other stock
 * entities.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 出入库记录表
 */
@DTable("StoreGoodsStockRecord")
public class StoreGoodsStockRecord {
    /** 数据编码 **/
    @DField
    @Id
    public String stockRecordCode;
    /** 菜单id **/
    @DField
    public String menuId;
    /** 价格编码 **/
    @DField
    public String menuUnitPriceCode;
    /** 计量单位名称 **/
    @DField
    public String menuUnit;
    /** 天 **/
    @DField
    public int dayNumber;
    /** 月 **/
    @DField
    public int monthNumber;
    /** 年 **/
    @DField
    public int yearNumber;
    /** 入库 **/
    @DField
    public double stockIn;
    /** 损耗 **/
    @DField
    public double stockLose;
    /** 售出 **/
    @DField
    public double stockOut;
    /** 账户结存 **/
    @DField
    public double remainStock;
    /** 创建时间 **/
    @DField
    public long createTime;
    /** 盘亏量 **/
    @DField
    public double inventoryLoss;
    /** 盘盈量 **/
    @DField
    public double inventoryProfit;
    /** 是否上传云端：0 没有，1 有 **/
    @DField
    public int upload;

    @Override
    public String toString() {
        // Prints the quantities as bare doubles and createTime as a bare long, with only the
        // String fields quoted.
        return "StoreGoodsStockRecord{" +
                "stockRecordCode='" + stockRecordCode + '\'' +
                ", menuId='" + menuId + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", menuUnit='" + menuUnit + '\'' +
                ", dayNumber=" + dayNumber +
                ", monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                ", stockIn=" + stockIn +
                ", stockLose=" + stockLose +
                ", stockOut=" + stockOut +
                ", remainStock=" + remainStock +
                ", createTime=" + createTime +
                ", inventoryLoss=" + inventoryLoss +
                ", inventoryProfit=" + inventoryProfit +
                ", upload=" + upload +
                '}';
    }
}
