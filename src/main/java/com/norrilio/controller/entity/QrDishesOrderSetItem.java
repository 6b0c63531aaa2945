/*
 * Describes one sub-item inside a QR-ordered set: the sub menu's ID and name, amount, unit and
 * unit price code, plus its taste add-on price and taste details as a JSON string.
 */
package com.norrilio.controller.entity;

public class QrDishesOrderSetItem {
    //商品
    public String subMenuId;
    public String subMenuName;
    public double amount;
    public String menuUnit;
    //口味 属性加价
    public double tasteAddPrice;
    /**
     * tasteInfoJson is kept as raw text; this class does not parse it.
     */
    public String tasteInfoJson;
    public String menuUnitPriceCode;

    @Override
    public String toString() {
        return "QrDishesOrderSetItem{" +
                "subMenuId='" + subMenuId + '\'' +
                ", subMenuName='" + subMenuName + '\'' +
                ", amount=" + amount +
                ", menuUnit='" + menuUnit + '\'' +
                ", tasteAddPrice=" + tasteAddPrice +
                ", tasteInfoJson='" + tasteInfoJson + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                '}';
    }
}
