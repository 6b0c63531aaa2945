/*
 * Carries the same nineteen discount fields as BillItemDiscountConfig, in the same groups, but as
 * boxed Integer and Double values. With no initializers every field starts as null, so a caller
 * can tell a value that was never supplied from an explicit zero, which the primitive class
 * cannot. Unlike BillItemDiscountConfig, this class is not Serializable. No conversion between the
 * two classes is defined here, and unboxing a null field into a primitive field throws
 * NullPointerException.
 */
package com.norrilio.controller.entity;

/**
 * 折扣详情配置
 */
public class BillItemDiscountConfigTemp {

    /**
     * 单品-折扣类型
     */
    public Integer singleDiscountType;
    /**
     * 单品-折扣价
     */
    public Double singleDiscountPrice;
    /**
     * 单品-折扣率
     */
    public Double singleDiscountRate;
    /**
     * 单品-折扣金额
     */
    public Double singleDiscountAmount;


    /**
     * 扫码点餐-折扣类型
     */
    public Integer qrOrderDiscountType;
    /**
     * 扫码点餐-折扣价
     */
    public Double qrOrderDiscountPrice;
    /**
     * 扫码点餐-折扣金额
     */
    public Double qrOrderDiscountAmount;



    /**
     * 分类-折扣类型
     */
    public Integer categoryDiscountType;
    /**
     * 分类-折扣率
     */
    public Double categoryDiscountRate;
    /**
     * 分类-折扣金额
     */
    public Double categoryDiscountAmount;



    /**
     * 整单-折扣类型
     */
    public Integer billDiscountType;
    /**
     * 整单-折扣率
     */
    public Double billDiscountRate;
    /**
     * 整单-折扣金额
     */
    public Double billDiscountAmount;


    /**
     * 会员-折扣类型
     */
    public Integer memberDiscountType;
    /**
     * 会员-折扣价
     */
    public Double memberDiscountPrice;
    /**
     * 会员-折扣率
     */
    public Double memberDiscountRate;
    /**
     * 会员-折扣金额
     */
    public Double memberDiscountAmount;


    /**
     * 折扣类型
     */
    public Integer discountType;
    /**
     * 折扣金额
     */
    public Double discountAmount;

    /**
     * Labels its output BillItemDiscountConfig and prints null for any unset field. The field
     * order matches that class, so the two outputs line up.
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
