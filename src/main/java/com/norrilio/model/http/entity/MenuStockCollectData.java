/*
 * Store-wide stock summary: number of items, total stock quantity, total stock amount and total
 * stock sales amount. All of these read zero when unset.
 */
package com.norrilio.model.http.entity;

@SuppressWarnings("unused")
public class MenuStockCollectData {

    /** 门店菜品数量 */
    public int menuNumber;

    /** 门店库存总量 */
    public double stockNumber;

    /** 库存总额 */
    public double stockAmount;

    /** 库存销售总额 */
    public double stockSaleAmount;

}
