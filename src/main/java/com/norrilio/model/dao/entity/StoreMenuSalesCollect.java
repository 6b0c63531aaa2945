/*
 * Summarises the sales of one menu item over one day, month or year: quantity, total sales, total
 * cost and profit, with the item's name and type name. It uses plain fields with no table
 * annotations, and toString prints them all.
 */
package com.norrilio.model.dao.entity;

/**
 * 菜品销售汇总数据
 * 每个菜品的销售总额数据=销售份额
 *
 * 数据维度：
 * 1、每天
 * 2、每月
 * 3、每年
 */
public class StoreMenuSalesCollect {
    public long id;
    /**
     * A long here, while StoreMenu.MenuID is a String.
     */
    public long menuId;
    public String menuName;
    public String menuTypeName;
    public double salesNum; // 销售数量
    public double totalSalesAmount; // 销售总额
    public double totalCostPrice; // 销售总成本
    public double totalProfit; // 销售总利润
    public int dayNumber;
    public int monthNumber;
    public int yearNumber;

    @Override
    public String toString() {
        return "StoreMenuSalesCollect{" +
                "id=" + id +
                ", menuId=" + menuId +
                ", menuName='" + menuName + '\'' +
                ", menuTypeName='" + menuTypeName + '\'' +
                ", salesNum=" + salesNum +
                ", totalSalesAmount=" + totalSalesAmount +
                ", totalCostPrice=" + totalCostPrice +
                ", totalProfit=" + totalProfit +
                ", dayNumber=" + dayNumber +
                ", monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                '}';
    }
}
