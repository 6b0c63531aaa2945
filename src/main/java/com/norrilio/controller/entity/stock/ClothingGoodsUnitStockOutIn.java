/*
 * One unit-price line of a stock movement, holding its quantity and cost price.
 */
package com.norrilio.controller.entity.stock;

public class ClothingGoodsUnitStockOutIn {
    public String MenuID;
    public double costPrice;
    public String menuUnitPriceCode;
    public double number;
}
