/*
 * Describes one dish line of a deposit order: menu id, price code, name, unit, quantity, and taste
 * details as a JSON string. It carries no price, subtotal or order id, unlike BookDishOrderItemVo.
 */
package com.norrilio.controller.entity;

/**
 * 定金单菜品详情
 */
public class BookDishOrderItemSetVo {

    /**
     * 菜品id
     */
    public String menuId;

    /**
     * 菜品价格编码
     */
    public String menuUnitPriceCode;

    /**
     * 菜品名称
     */
    public String menuName;

    /**
     * 菜品单位
     */
    public String menuUnitName;

    /**
     * 菜品数量
     */
    public double menuNumber;

    /**
     * 口味详情
     */
    public String tasteDetailJson;

    /**
     * Quotes the string fields, while menuNumber prints as a plain double.
     */
    @Override
    public String toString() {
        return "BookDishOrderItemSetVo{" +
                "menuId='" + menuId + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuUnitName='" + menuUnitName + '\'' +
                ", menuNumber=" + menuNumber +
                ", tasteDetailJson='" + tasteDetailJson + '\'' +
                '}';
    }
}
