/*
 * One item in a set meal, used for two kinds of set. For a standard set, ParentMenuID holds the
 * item inside the set; for a configured set, it holds the configuration id. The two kinds use
 * different amount fields: Amount is for standard set items and stays 0.0 when absent, while a
 * configured set carries Price instead. Unlike MenuCustomSetVo, it has no MenuCustomSetID, RowID,
 * chooseCount or selected flag. Yes/no attributes are int fields holding 0 or 1, and menuUnitType
 * marks single, multi-unit and multi-spec goods as 1, 2 and 3.
 */
package com.norrilio.controller.entity;

import java.io.Serializable;

/**
 * 套餐单品
 */
public class MenuSetVo implements Serializable {
    // 1标准套餐、2配制套餐 套餐内单品ID或配制套餐配置ID
    public String ParentMenuID;

    // 菜品ID
    public String MenuID;

    // 菜品名称
    public String MenuName;

    // 菜品拼音
    public String ToSpell;

    // 部门类型ID
    public String DepartTypeID;

    // 部门类型名称
    public String DepartTypeName;

    // 菜品类型ID
    public String MenuTypeID;

    // 菜品类型名称
    public String MenuTypeName;

    // 菜品属性配置数据
    public String MenuTypeAttributeConfigJson;

    // 单位
    public String MenuUnit;

    // 条码
    public String BarCode;

    // 价格1
    public double MenuPrice1;

    // 价格3
    public double MenuPrice3;

    // 参与数量打折： 0-不参与，1-参与
    public int IsDiscount;

    // 是否按套餐外设： 0-按套餐外设，1-按套餐内设
    public int IsMenuSets;

    // 是否自定义套餐： 0-标准套餐，1-自定义套餐
    public int IsCustomSets;

    // 是否需要打印:[0-不需要，1-需要打印]
    public int NeedToPrint;

    // 估清标志:0-未估清，1已估清
    public int isEmpty;

    // 是否收服务费:0-不收，1-收
    public int IsService;

    //  是否推荐菜品: [0-不推荐，1-推荐]
    public int isRecommend;

    // 是否删除: 0-未删除，1-已删除
    public int isDeleted;

    // 部门ID
    public String DepartID;

    // 部门名称
    public String DepartName;

    // 数量   配制套餐没有此字段
    public double Amount;

    // 配制套餐的 金额
    public double Price;

    // 商品类型
    public String goodsType;

    // 多单位商品编号：[只有商品多单位启用时有效]
    public String menuUnitPriceCode;

    // 商品规格：[1:单规格商品；2：多单位商品；3：多规格商品]
    public int menuUnitType;

    /**
     * Prints every field, including Price; string fields are wrapped in quotes, so a null value
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "MenuSetVo{" +
                "ParentMenuID='" + ParentMenuID + '\'' +
                ", MenuID='" + MenuID + '\'' +
                ", MenuName='" + MenuName + '\'' +
                ", ToSpell='" + ToSpell + '\'' +
                ", DepartTypeID='" + DepartTypeID + '\'' +
                ", DepartTypeName='" + DepartTypeName + '\'' +
                ", MenuTypeID='" + MenuTypeID + '\'' +
                ", MenuTypeName='" + MenuTypeName + '\'' +
                ", MenuTypeAttributeConfigJson='" + MenuTypeAttributeConfigJson + '\'' +
                ", MenuUnit='" + MenuUnit + '\'' +
                ", BarCode='" + BarCode + '\'' +
                ", MenuPrice1=" + MenuPrice1 +
                ", MenuPrice3=" + MenuPrice3 +
                ", IsDiscount=" + IsDiscount +
                ", IsMenuSets=" + IsMenuSets +
                ", IsCustomSets=" + IsCustomSets +
                ", NeedToPrint=" + NeedToPrint +
                ", isEmpty=" + isEmpty +
                ", IsService=" + IsService +
                ", isRecommend=" + isRecommend +
                ", isDeleted=" + isDeleted +
                ", DepartID='" + DepartID + '\'' +
                ", DepartName='" + DepartName + '\'' +
                ", Amount=" + Amount +
                ", Price=" + Price +
                ", goodsType='" + goodsType + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", menuUnitType=" + menuUnitType +
                '}';
    }
}
