/*
 * Holds a bill's discount amount for each discount kind: single item, whole bill, category, member
 * and scan-to-order. Every amount starts at 0, so a kind that was never applied reads as zero.
 * Because the class is Serializable, it can be serialized as a whole.
 */
package com.norrilio.controller.entity;

import java.io.Serializable;

/**
 * 折扣详情配置
 */
public class BillDiscountConfig implements Serializable {
    /**
     * 单品金额
     */
    public double singleDiscountAmount = 0d;
    /**
     * 整单金额
     */
    public double billDiscountAmount = 0d;
    /**
     * 分类金额
     */
    public double categoryDiscountAmount = 0d;
    /**
     * 会员金额
     */
    public double memberDiscountAmount = 0d;
    /**
     * 扫码点餐金额
     */
    public double qrOrderDiscountAmount = 0d;

    /**
     * Prints all five amounts in declaration order.
     */
    @Override
    public String toString() {
        return "BillDiscountConfig{" +
                "singleDiscountAmount=" + singleDiscountAmount +
                ", billDiscountAmount=" + billDiscountAmount +
                ", categoryDiscountAmount=" + categoryDiscountAmount +
                ", memberDiscountAmount=" + memberDiscountAmount +
                ", qrOrderDiscountAmount=" + qrOrderDiscountAmount +
                '}';
    }
}
