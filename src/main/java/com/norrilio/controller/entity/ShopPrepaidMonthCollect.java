/*
 * Holds one row of a monthly stored-value report for a shop and payment mode: recharge amount,
 * principal, bonus and number of recharges. The row is keyed by separate yearNumber and
 * monthNumber ints. The class only stores and prints values and performs no checks on the month or
 * the amounts.
 */
package com.norrilio.controller.entity;

/**
 * 储值月报表展示
 */
public class ShopPrepaidMonthCollect {
    /**
     * 主键id
     */
    public long id;
    /**
     * 店铺id
     */
    public long shopId;
    /**
     * 支付方式id  shop_public_payment_mode主键id
     */
    public long shopPublicPaymentModeId;
    /**
     * 支付方式名称
     */
    public String paymentModeName;
    /**
     * 充值金额
     */
    public double amount;
    /**
     * 充值本金
     */
    public double capital;
    /**
     * 充值赠送
     */
    public double cashGift;
    /**
     * 充值数量
     */
    public int prepaidNumber;
    /**
     * 月份
     */
    public int monthNumber;
    /**
     * 年份
     */
    public int yearNumber;

    /**
     * 创建时间
     */
    public long createTime;

    /**
     * Prints every field; paymentModeName is the only String and so the only quoted value, while
     * createTime prints as a raw long.
     */
    @Override
    public String toString() {
        return "ShopPrepaidMonthCollect{" +
                "id=" + id +
                ", shopId=" + shopId +
                ", shopPublicPaymentModeId=" + shopPublicPaymentModeId +
                ", paymentModeName='" + paymentModeName + '\'' +
                ", amount=" + amount +
                ", capital=" + capital +
                ", cashGift=" + cashGift +
                ", prepaidNumber=" + prepaidNumber +
                ", monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                ", createTime=" + createTime +
                '}';
    }
}
