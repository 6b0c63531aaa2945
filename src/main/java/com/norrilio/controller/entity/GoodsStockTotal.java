/*
 * Stock summary for a set of goods: an int count of goods plus total stock quantity and total
 * value as doubles, so both totals can hold fractions; toString prints all three.
 */
package com.norrilio.controller.entity;

public class GoodsStockTotal  {
    /**
     * 商品数量
     * */
    public int goodsCount;
    /**
     * 总库存
     * */
    public double stockCount;
    /**
     * 总金额
     * */
    public double stockAmount;

    @Override
    public String toString() {
        return "GoodsStockTotal{" +
                "goodsCount=" + goodsCount +
                ", stockCount=" + stockCount +
                ", stockAmount=" + stockAmount +
                '}';
    }
}
