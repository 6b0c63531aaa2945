/*
 * One row of a batch packaging-fee update, keyed by menu id and unit price code.
 */
package com.norrilio.model.http.entity;

public class MenuPackageFeeBatchUpdateItem {
    // 商品编号
    public String menuId;
    // 规格
    public String menuUnitPriceCode;
    // 外卖打包费
    public double amount;
    // 数量
    public double number;
}
