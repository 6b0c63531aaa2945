/*
 * Stores one dish line of a deposit order. It is tied to its order by orderId and to its store by
 * an int storeId. Alongside the menu identity and unit price it carries the quantity and a
 * consumed jin count. It also holds an int isSet flag with set details as JSON, taste and discount
 * details as JSON with their totals, and totalSubtotal, the amount actually due. No method here
 * computes any of the totals, and times are kept as strings.
 */
package com.norrilio.controller.entity;

import java.io.Serializable;

/**
 * 定金单菜品详情
 */
public class BookDishOrderItemVo implements Serializable {

    /**
     * 主键id
     */
    public long id;

    /**
     * 店铺id
     */
    public int storeId;

    /**
     * 定金单id
     */
    public long orderId;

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
     * 菜品单价
     */
    public double menuPrice;

    /**
     * 菜品数量
     */
    public double menuNumber;

    /**
     * 消耗斤数
     */
    public double totalConsume;

    /**
     * 是否多规格
     */
    public int isSet;

    /**
     * 多规格详情
     */
    public String setDetailJson;

    /**
     * 创建时间
     */
    public String createTime;

    /**
     * 最后修改时间
     */
    public String lastUpdateTime;
    /**
     * 口味详情
     */
    public String tasteDetailJson;
    /**
     * 口味金额
     */
    public double totalTaste;
    /**
     * 折扣详情
     */
    public String discountDetailJson;
    /**
     * 折扣金额
     */
    public double totalDiscount;
    /**
     * 小计  实际应该支付的金额
     */
    public double  totalSubtotal;

    /**
     * Prints every field, including each JSON detail string in full.
     */
    @Override
    public String toString() {
        return "BookDishOrderItemVo{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", orderId=" + orderId +
                ", menuId='" + menuId + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuUnitName='" + menuUnitName + '\'' +
                ", menuPrice=" + menuPrice +
                ", menuNumber=" + menuNumber +
                ", totalConsume=" + totalConsume +
                ", isSet=" + isSet +
                ", setDetailJson='" + setDetailJson + '\'' +
                ", createTime='" + createTime + '\'' +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                ", tasteDetailJson='" + tasteDetailJson + '\'' +
                ", totalTaste=" + totalTaste +
                ", discountDetailJson='" + discountDetailJson + '\'' +
                ", totalDiscount=" + totalDiscount +
                ", totalSubtotal=" + totalSubtotal +
                '}';
    }
}
