/*
 * Holds one line of a takeout order as it came from the platform. It is joined to its order by
 * takeoutOrderId and storeId, and shopGoodsId points at the system's own goods record. Its fields
 * are public and tagged DField for the table named in DTable, and toString prints them all.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreTakeoutOrderItem")
public class StoreTakeoutOrderItem {

    @DField
    @Id
    public long id;//主键ID

    @DField
    public int storeId;//店铺ID

    @DField
    public String takeoutOrderId;//外卖平台订单ID

    @DField
    public long shopGoodsId;//系统商品ID

    @DField
    public double goodsPrice;//外卖平台商品价格

    @DField
    public String goodsName;//外卖平台商品名称

    /**
     * A double, so fractional quantities can be stored as well as whole counts.
     */
    @DField
    public double goodsQuantity;//外卖平台商品数量

    @DField
    public String unit;//外卖平台商品计量单位

    @DField
    public String skuId;//外卖平台商品sku_id

    @DField
    public String skuName;//外卖平台商品skuName

    @DField
    public String foodProperty;//外卖平台食物属性

    @DField
    public double foodDiscount;//外卖平台食物折扣

    @DField
    public long createTime;//记录创建时间

    /**
     * Starts at 1 rather than 0, so an item built without set-meal data counts as a single
     * portion.
     */
    @DField
    public int groupNumber = 1;// 商品所在套餐份数

    @DField
    public String groupName;//商品所在套餐名称

    @DField
    public String foodType;//外卖平台菜品类型

    @DField
    public String originalName;//外卖平台原菜品名称

    /**
     * Kept as a String rather than a number like goodsPrice, so it must be parsed before it is
     * used in any arithmetic.
     */
    @DField
    public String mealPreparation;//外卖平台备餐费

    @Override
    public String toString() {
        return "StoreTakeoutOrderItem{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", takeoutOrderId='" + takeoutOrderId + '\'' +
                ", shopGoodsId=" + shopGoodsId +
                ", goodsPrice=" + goodsPrice +
                ", goodsName='" + goodsName + '\'' +
                ", goodsQuantity=" + goodsQuantity +
                ", unit='" + unit + '\'' +
                ", skuId='" + skuId + '\'' +
                ", skuName='" + skuName + '\'' +
                ", foodProperty='" + foodProperty + '\'' +
                ", foodDiscount=" + foodDiscount +
                ", createTime=" + createTime +
                ", groupNumber=" + groupNumber +
                ", groupName='" + groupName + '\'' +
                ", foodType='" + foodType + '\'' +
                ", originalName='" + originalName + '\'' +
                ", mealPreparation='" + mealPreparation + '\'' +
                '}';
    }
}
