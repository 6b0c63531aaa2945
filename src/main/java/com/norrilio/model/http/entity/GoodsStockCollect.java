/*
 * Holds one store's stock totals for a day number, month and year. It covers quantities and
 * amounts for purchases, loss reports, production receipts, scrapping and sales, plus inventory
 * gains and losses, remaining stock and running purchase totals. Every field is public and the
 * only method is toString. Any arithmetic linking the quantity fields to the amount fields is done
 * by whatever code fills them.
 */
package com.norrilio.model.http.entity;

public class GoodsStockCollect {
    /**
     * Record key. No constructor sets it, so it stays 0 until assigned.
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
     * 剩余数量
     */
    public double remainNumber;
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
     * 剩余金额
     */
    public double remainAmount;
    /**
     * 累计进货数量
     */
    public double totalStockNumber;
    /**
     * 累计进货金额
     */
    public double totalStockAmount;

    /**
     * Used for logging. It prints every field as name=value in declaration order, with no quotes,
     * because all fields are numeric.
     */
    @Override
    public String toString() {
        // The doubles go through Java's default conversion, so an unset total prints as 0.0, and a
        // value of ten million or more switches to exponent form: 12000000 prints as 1.2E7.
        return "GoodsStockCollect{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", dayNumber=" + dayNumber +
                ", monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                ", stockNumber=" + stockNumber +
                ", lossNumber=" + lossNumber +
                ", inNumber=" + inNumber +
                ", cancelNumber=" + cancelNumber +
                ", salesNumber=" + salesNumber +
                ", inventoryProfit=" + inventoryProfit +
                ", inventoryLoss=" + inventoryLoss +
                ", remainNumber=" + remainNumber +
                ", stockAmount=" + stockAmount +
                ", lossAmount=" + lossAmount +
                ", salesAmount=" + salesAmount +
                ", inAmount=" + inAmount +
                ", cancelAmount=" + cancelAmount +
                ", remainAmount=" + remainAmount +
                ", totalStockNumber=" + totalStockNumber +
                ", totalStockAmount=" + totalStockAmount +
                '}';
    }
}
