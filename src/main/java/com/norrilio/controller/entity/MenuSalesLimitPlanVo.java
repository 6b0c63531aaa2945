package com.norrilio.controller.entity;

import com.norrilio.util.CheckUtils;

/**
 * Sales limit plan for one menu item. Its fields are private and read through getters, and only
 * the plan code and four sales counters have setters. Unit and price come from one of two field
 * pairs, picked by menuUnitPriceCode. Plan, sold and remaining quantities are stored separately
 * and nothing here derives one from another, so remainNumber changes only when setRemainNumber is
 * called.
 */
public class MenuSalesLimitPlanVo {
    /**
     * 计划编号
     */
    private String planCode;
    /**
     * 商品编号
     */
    private String MenuID;
    /**
     * 商品名称
     */
    private String MenuName;
    /**
     * 商品价格
     */
    private double MenuPrice1;
    /**
     * 商品单位
     */
    private String MenuUnit;
    /**
     * 商品多计量单位编号 [若不为空 优先级 大于 MenuPrice1 和 MenuUnit]
     */
    private String menuUnitPriceCode;

    /**
     * 多计量单位 价格
     */
    private double unitMenuPrice1;

    /**
     * 多计量单位
     */
    private String unitMenuUnit;

    /**
     * 已销售数量
     */
    private double salesNumber;
    /**
     * 剩余销量
     */
    private double remainNumber;
    /**
     * 计划数量
     */
    private double planNumber;
    /**
     * 售完标记
     */
    private int salesOutState;
    /**
     * 图片URL
     * */
    private String imageUrl;

    /**
     * 获取单位
     * */
    public String getMenuUnitName(){
        // Picks the unit by menuUnitPriceCode: if CheckUtils.isEmpty judges the code empty,
        // MenuUnit is returned, otherwise unitMenuUnit. For example, with code "U2", MenuUnit
        // "piece" and unitMenuUnit "box", the result is "box".
        return CheckUtils.isEmpty(menuUnitPriceCode)? this.MenuUnit:unitMenuUnit;
    }
    /**
     * 获取价格
     * */
    public double getMenuPrice(){
        // Uses the same test as getMenuUnitName, so price and unit always come from the same pair.
        // An empty code with MenuPrice1 12.5 returns 12.5, while a non-empty code returns
        // unitMenuPrice1 even when that is 0.
        return CheckUtils.isEmpty(menuUnitPriceCode)? this.MenuPrice1:unitMenuPrice1;
    }

    /**
     * Getters cover the identity fields planCode, MenuID, MenuName and menuUnitPriceCode, but the
     * raw price and unit fields are reached only through the resolving getters above.
     */
    public String getPlanCode() {
        return planCode;
    }

    public double getSalesNumber() {
        return salesNumber;
    }

    public double getRemainNumber() {
        return remainNumber;
    }

    public double getPlanNumber() {
        return planNumber;
    }

    public int getSalesOutState() {
        return salesOutState;
    }

    public String getMenuID() {
        return MenuID;
    }

    public String getMenuName() {
        return MenuName;
    }

    public String getMenuUnitPriceCode() {
        return menuUnitPriceCode;
    }

    /**
     * Setters exist only for planCode and the four counters; the menu, unit, price and image
     * fields have none and keep whatever values the object was filled with.
     */
    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public void setSalesNumber(double salesNumber) {
        this.salesNumber = salesNumber;
    }

    public void setRemainNumber(double remainNumber) {
        this.remainNumber = remainNumber;
    }

    public void setPlanNumber(double planNumber) {
        this.planNumber = planNumber;
    }

    public void setSalesOutState(int salesOutState) {
        this.salesOutState = salesOutState;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Prints both raw price and unit pairs rather than the values the resolving getters would
     * return.
     */
    @Override
    public String toString() {
        return "MenuSalesLimitPlanVo{" +
                "MenuID='" + MenuID + '\'' +
                ", MenuName='" + MenuName + '\'' +
                ", MenuPrice1=" + MenuPrice1 +
                ", MenuUnit='" + MenuUnit + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", unitMenuPrice1=" + unitMenuPrice1 +
                ", unitMenuUnit='" + unitMenuUnit + '\'' +
                ", planCode='" + planCode + '\'' +
                ", salesNumber=" + salesNumber +
                ", remainNumber=" + remainNumber +
                ", planNumber=" + planNumber +
                ", salesOutState=" + salesOutState +
                '}';
    }
}
