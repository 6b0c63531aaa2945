/*
 * Describes one dish in an order change: menu id, name, price code and unit, the price difference,
 * and AmountOrder, the remaining difference. Several field names start with a capital letter and
 * must be used exactly as written.
 */
package com.norrilio.controller.entity;

/**
 * 换单的菜品详情
 */
public class ChangeGoodsBillItem {

    /**
     * 菜品id
     */
    public String MenuID;
    /**
     * 菜品名
     */
    public String MenuName;
    /**
     * 菜品价格编码
     */
    public String menuUnitPriceCode;
    /**
     * 菜品单位
     */
    public String MenuUnitName;

    /**
     * 差价
     */
    public double differencePrice;

    /**
     * 总价 即 剩余的差额
     */
    public double AmountOrder;

    /**
     * Leaves differencePrice out of its output.
     */
    @Override
    public String toString() {
        return "ChangeGoodsBillItem{" +
                "MenuID='" + MenuID + '\'' +
                ", MenuName='" + MenuName + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", MenuUnitName='" + MenuUnitName + '\'' +
                ", AmountOrder=" + AmountOrder +
                '}';
    }
}
