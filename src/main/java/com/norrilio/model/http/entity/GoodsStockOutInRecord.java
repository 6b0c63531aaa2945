/*
 * Describes one goods item's stock movement for a given day number, month and year. It holds
 * quantities for stock in, loss, stock out, scrapping, the remainder, and inventory gains and
 * losses, keyed by menu id and unit. No amounts are carried.
 */
package com.norrilio.model.http.entity;

public class GoodsStockOutInRecord {
    /**
     * 商品编号
     */
    public String menuId;
    /**
     * 数量单位
     */
    public String menuUnit;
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
     * 入仓数量
     */
    public double stockIn;
    /**
     * 报损数量
     */
    public double stockLose;
    /**
     * 出仓数量
     */
    public double stockOut;
    /**
     * 报废数量
     */
    public double stockCancel;
    /**
     * 剩余数量
     */
    public double remainStock;
    /**
     * 盘点盈数量
     */
    public double inventoryProfit;
    /**
     * 盘点亏数量
     */
    public double inventoryLoss;

    /**
     * String fields are wrapped in single quotes and numbers are printed bare. inventoryLoss is
     * printed before inventoryProfit, the reverse of the field order, so read log lines by label
     * rather than by position.
     */
    @Override
    public String toString() {
        return "GoodsStockOutInRecord{" +
                "menuId='" + menuId + '\'' +
                ", menuUnit='" + menuUnit + '\'' +
                ", dayNumber=" + dayNumber +
                ", monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                ", stockIn=" + stockIn +
                ", stockLose=" + stockLose +
                ", stockOut=" + stockOut +
                ", stockCancel=" + stockCancel +
                ", remainStock=" + remainStock +
                ", inventoryLoss=" + inventoryLoss +
                ", inventoryProfit=" + inventoryProfit +
                '}';
    }
}
