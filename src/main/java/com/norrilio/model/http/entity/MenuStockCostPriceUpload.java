/*
 * Payload for uploading one item's cost price together with its remaining store stock, keyed by
 * item id and pricing-unit code.
 */
package com.norrilio.model.http.entity;

@SuppressWarnings("unused")
public class MenuStockCostPriceUpload {

    /** 商品编号 */
    public String menuId;

    /** 商品计价方式编号 */
    public String menuUnitPriceCode;

    /** 商品在门店的剩余库存总量 */
    public double remainNumber;

    /** 该商品的成本价格 */
    public double costPrice;

}
