/*
 * Stock counts split into an int count of distinct goods and an int count of their specification
 * entries, printed together by toString.
 */
package com.norrilio.controller.entity;

public class MenuStockCount {
    /**
     * 商品总数量
     * */
    public int menuCount;
    /**
     * 规格总数量
     * */
    public int skuCount;

    @Override
    public String toString() {
        return "MenuStockCount{" +
                "menuCount=" + menuCount +
                ", skuCount=" + skuCount +
                '}';
    }
}
