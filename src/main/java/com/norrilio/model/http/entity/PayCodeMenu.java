/*
 * Compact item description: item id, name, pricing-unit code, unit name and price. menuPrice is a
 * primitive double, so an item without a price reads 0.0.
 */
package com.norrilio.model.http.entity;

@SuppressWarnings("unused")
public class PayCodeMenu {

    /** 菜品编号 */
    public String menuId;

    /** 菜品名称 */
    public String menuName;

    /** 计价方式（对应的明细编号） */
    public String menuUnitPriceCode;

    /** 规格名称 */
    public String menuUnitName;

    /** 价格 */
    public double menuPrice;

    @Override
    public String toString() {
        return "PayCodeMenu{" +
                "menuId='" + menuId + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", menuUnitName='" + menuUnitName + '\'' +
                ", menuPrice=" + menuPrice +
                '}';
    }
}
