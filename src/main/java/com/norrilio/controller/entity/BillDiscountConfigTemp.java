/*
 * Mirrors BillDiscountConfig's five discount amounts, but as boxed Double fields with no initial
 * value. Each field stays null until it is set, so an absent amount can be told apart from zero.
 */
package com.norrilio.controller.entity;

import java.io.Serializable;

public class BillDiscountConfigTemp implements Serializable {
    /**
     * 单品金额
     */
    public Double singleDiscountAmount;
    /**
     * 整单金额
     */
    public Double billDiscountAmount;
    /**
     * 分类金额
     */
    public Double categoryDiscountAmount;
    /**
     * 会员金额
     */
    public Double memberDiscountAmount;
    /**
     * 扫码点餐金额
     */
    public Double qrOrderDiscountAmount;

    @Override
    public String toString() {
        // Labels its output BillDiscountConfig, and an unset field prints as null.
        return "BillDiscountConfig{" +
                "singleDiscountAmount=" + singleDiscountAmount +
                ", billDiscountAmount=" + billDiscountAmount +
                ", categoryDiscountAmount=" + categoryDiscountAmount +
                ", memberDiscountAmount=" + memberDiscountAmount +
                ", qrOrderDiscountAmount=" + qrOrderDiscountAmount +
                '}';
    }
}
