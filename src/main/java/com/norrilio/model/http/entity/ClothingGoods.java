package com.norrilio.model.http.entity;

/**
 * No toString override, so printing shows only the class name and hash code.
 */
public class ClothingGoods {

    // 货号
    public String menuID;

    // 货名
    public String menuName;

    // 类型
    public String goodsType;

    // 类型ID
    public String menuTypeID;

    /**
     * avePrice is a String, unlike the double price fields below.
     */
    public String avePrice;

    // 计量单位
    public String menuUnit;

    // 单位类型
    public int menuUnitType;

    // 存货
    public double stockNumber;

    // 成本
    public double menuPrice3;

    // 零售价
    public double menuPrice0;

    // VIP价
    public double menuPrice1;

    public String articleNumber;

    // 供应商
    public int supplierId;

    // 是否参与提成
    public int commissionType;

    // 提成金额
    public double commissionValue;

    // 税率
    public double TaxRate;

    public String userName;

    // 商品属性列表
    public String propertyListJsonString;

    // 规格列表
    public String specListJsonString;

    // 条码列表
    public String barCodeListJsonString;
}
