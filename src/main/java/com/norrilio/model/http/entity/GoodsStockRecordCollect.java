/*
 * Holds per-goods stock totals for one store on a given day number, month and year. Each row is
 * labelled with a department type, a menu category, and the item's menu id, unit price code and
 * unit. It carries quantity and amount pairs for purchases, losses, production receipts, scrapping
 * and sales, plus quantity-only inventory gain and loss and the remaining quantity and amount. It
 * has no logic besides toString. Unlike GoodsStockCollect, it has no cumulative purchase fields.
 */
package com.norrilio.model.http.entity;

public class GoodsStockRecordCollect {
    /**
     * Record key. It stays 0 unless assigned, because nothing here sets it.
     */
    public long id;

    /**
     * 门店ID
     */
    public int storeId;

    /**
     * 日结编号
     */
    public int dayNumber;

    /**
     * 月
     */
    public int monthNumber;

    /**
     * 年
     */
    public int yearNumber;

    /**
     * 部门类型id
     */
    public String departTypeId;

    /**
     * 部门类型名称
     */
    public String departTypeName;

    /**
     * 菜品大类id
     */
    public String menuTypeId;

    /**
     * 菜品大类
     */
    public String menuTypeName;

    /**
     * 商品编号
     */
    public String menuId;

    /**
     * 商品名称
     */
    public String menuName;

    /**
     * 商品单价ID
     */
    public String menuUnitPriceCode;

    /**
     * 单位
     */
    public String menuUnit;

    /**
     * 进货数量
     */
    public double stockNumber;

    /**
     * 报损数量
     */
    public double lossNumber;

    /**
     * 生产入库数量
     */
    public double inNumber;

    /**
     * 报废数量
     */
    public double cancelNumber;

    /**
     * 售卖数量
     */
    public double salesNumber;

    /**
     * 盘点盈数量
     */
    public double inventoryProfit;

    /**
     * 盘点亏数量
     */
    public double inventoryLoss;

    /**
     * 进货金额
     */
    public double stockAmount;

    /**
     * 报损金额
     */
    public double lossAmount;

    /**
     * 售卖金额
     */
    public double salesAmount;

    /**
     * 生产入库金额
     */
    public double inAmount;

    /**
     * 报废金额
     */
    public double cancelAmount;

    /**
     * 剩余数量
     */
    public double remainNumber;

    /**
     * 剩余金额
     */
    public double remainAmount;

    /**
     * Lists every field in declaration order. The String fields are wrapped in single quotes, and
     * a null name prints with its quotes kept, as menuName='null'.
     */
    @Override
    public String toString() {
        // The double fields use Java's default conversion, so a zero total appears as 0.0.
        return "GoodsStockRecordCollect{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", dayNumber=" + dayNumber +
                ", monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                ", departTypeId='" + departTypeId + '\'' +
                ", departTypeName='" + departTypeName + '\'' +
                ", menuTypeId='" + menuTypeId + '\'' +
                ", menuTypeName='" + menuTypeName + '\'' +
                ", menuId='" + menuId + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", menuUnit='" + menuUnit + '\'' +
                ", stockNumber=" + stockNumber +
                ", lossNumber=" + lossNumber +
                ", inNumber=" + inNumber +
                ", cancelNumber=" + cancelNumber +
                ", salesNumber=" + salesNumber +
                ", inventoryProfit=" + inventoryProfit +
                ", inventoryLoss=" + inventoryLoss +
                ", stockAmount=" + stockAmount +
                ", lossAmount=" + lossAmount +
                ", salesAmount=" + salesAmount +
                ", inAmount=" + inAmount +
                ", cancelAmount=" + cancelAmount +
                ", remainNumber=" + remainNumber +
                ", remainAmount=" + remainAmount +
                '}';
    }
}
