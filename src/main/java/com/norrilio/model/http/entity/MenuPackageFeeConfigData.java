/*
 * Holds one set-menu entry of a store's fee setup: ids, unit code, price, image URL, and a
 * quantity with its amount. menuPrice1 is a boxed Double that may be null, while number and amount
 * default to 0.
 */
package com.norrilio.model.http.entity;

@SuppressWarnings("unused")
public class MenuPackageFeeConfigData {

    /** 门店编号 */
    public Integer storeId;
    /** 菜品编号（套餐编号） */
    public String menuID;
    /** 菜品名称（套餐名称） */
    public String menuName;
    /** 计价方式（对应的明细编号） */
    public String menuUnitPriceCode;
    /** 计价方式（对应的明细名称） */
    public String menuUnitName;
    /** 套餐价格 */
    public Double menuPrice1;
    /** 图片URL地址 */
    public String imageUrl;
    /** 数量 */
    public double number;
    /** 金额 */
    public double amount;

}
