/*
 * Holds the discount settings of one bill item, grouped by discount kind. The single-item group
 * pairs an int type with a price, a rate and an amount. Scan-to-order has a type, a price and an
 * amount. Category has a type, a rate and an amount, and whole-bill has the same three. Member has
 * a type, a price, a rate and an amount. discountType and discountAmount sit outside the groups.
 * Primitive fields start at 0, so an unused group reads as zeros. Rates and prices are stored as
 * they are given, and no method here derives an amount from them. Because the class is
 * Serializable, it can be serialized whole.
 */
package com.norrilio.controller.entity;

import java.io.Serializable;

/**
 * 账单的菜品的折扣信息
 * 此对象用于保存各种类型的折扣配置
 */
public class BillItemDiscountConfig implements Serializable {

    /**
     * 单品-折扣类型
     */
    public int singleDiscountType;
    /**
     * 单品-折扣价
     */
    public double singleDiscountPrice;
    /**
     * 单品-折扣率
     */
    public double singleDiscountRate;
    /**
     * 单品-折扣金额
     */
    public double singleDiscountAmount;


    /**
     * 扫码点餐-折扣类型
     */
    public int qrOrderDiscountType;
    /**
     * 扫码点餐-折扣价
     */
    public double qrOrderDiscountPrice;
    /**
     * 扫码点餐-折扣金额
     */
    public double qrOrderDiscountAmount;



    /**
     * 分类-折扣类型
     */
    public int categoryDiscountType;
    /**
     * 分类-折扣率
     */
    public double categoryDiscountRate;
    /**
     * 分类-折扣金额
     */
    public double categoryDiscountAmount;



    /**
     * 整单-折扣类型
     */
    public int billDiscountType;
    /**
     * 整单-折扣率
     */
    public double billDiscountRate;
    /**
     * 整单-折扣金额
     */
    public double billDiscountAmount;


    /**
     * 会员-折扣类型
     */
    public int memberDiscountType;

    /**
     * 会员-折扣价
     */
    public double memberDiscountPrice;

    /**
     * 会员-折扣率
     */
    public double memberDiscountRate;
    /**
     * 会员-折扣金额
     */
    public double memberDiscountAmount;


    /**
     * 折扣类型
     */
    public int discountType;
    /**
     * 折扣金额
     */
    public double discountAmount;

    /**
     * Prints all nineteen fields group by group in declaration order, ending with discountType and
     * discountAmount.
     */
    @Override
    public String toString() {
        return "BillItemDiscountConfig{" +
                "singleDiscountType=" + singleDiscountType +
                ", singleDiscountPrice=" + singleDiscountPrice +
                ", singleDiscountRate=" + singleDiscountRate +
                ", singleDiscountAmount=" + singleDiscountAmount +
                ", qrOrderDiscountType=" + qrOrderDiscountType +
                ", qrOrderDiscountPrice=" + qrOrderDiscountPrice +
                ", qrOrderDiscountAmount=" + qrOrderDiscountAmount +
                ", categoryDiscountType=" + categoryDiscountType +
                ", categoryDiscountRate=" + categoryDiscountRate +
                ", categoryDiscountAmount=" + categoryDiscountAmount +
                ", billDiscountType=" + billDiscountType +
                ", billDiscountRate=" + billDiscountRate +
                ", billDiscountAmount=" + billDiscountAmount +
                ", memberDiscountType=" + memberDiscountType +
                ", memberDiscountPrice=" + memberDiscountPrice +
                ", memberDiscountRate=" + memberDiscountRate +
                ", memberDiscountAmount=" + memberDiscountAmount +
                ", discountType=" + discountType +
                ", discountAmount=" + discountAmount +
                '}';
    }
}
