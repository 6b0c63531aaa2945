/*
 * Statistics row for member prepaid recharges on one date. The date is kept as three separate ints
 * for day, month and year, while createTime is a separate long. By the field comments, amount is
 * principal plus gift: 100 of capital with 20 of cashGift gives an amount of 120. prepaidNumber
 * counts the recharges behind those totals.
 */
package com.norrilio.controller.entity;

/**
 * 会员预存款统计
 */
public class MemberPrepaidCollect {
    /**
     * 统计日期 日
     */
    public int dayNumber;
    /**
     * 统计日期 月
     */
    public int monthNumber;
    /**
     * 统计日期 年
     */
    public int yearNumber;
    /**
     * 充值总额(含赠送金额)
     */
    public double amount;
    /**
     * 充值本金总额
     */
    public double capital;
    /**
     * 充值赠送总额
     */
    public double cashGift;
    /**
     * 充值笔数
     */
    public int prepaidNumber;
    /**
     * 创建时间
     */
    public long createTime;

    /**
     * Prints all eight fields, including the three date parts and createTime as raw numbers.
     */
    @Override
    public String toString() {
        return "MemberPrepaidCollect{" +
                "dayNumber=" + dayNumber +
                ", monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                ", amount=" + amount +
                ", capital=" + capital +
                ", cashGift=" + cashGift +
                ", prepaidNumber=" + prepaidNumber +
                ", createTime=" + createTime +
                '}';
    }
}
