/*
 * Describes one member prepaid top-up. It covers store and member keys, bill and card ids, the
 * depositor's phone and name, the payment mode, the total amount split into capital and cash gift,
 * the balance before and after, the day number, month and year, the creation time and the
 * operator. Every field is public, and the only method is toString. Any arithmetic linking amount,
 * capital, gift and the two balances is done outside this class.
 */
package com.norrilio.model.http.entity;

public class MemberPrepaidRecord {
    /**
     * 主键
     */
    public long id;

    /**
     * 门店主键
     */
    public int storeId;

    /**
     * 会员主键
     */
    public int memberId;

    /**
     * 预存单号 yyyyMMddHHmmssSSS
     */
    public String billId;

    /**
     * 会员卡号
     */
    public String cardId;

    /**
     * 预存手机号
     */
    public String prepaidPhone;

    /**
     * 预存人姓名
     */
    public String prepaidName;

    /**
     * 预存款总金额
     */
    public double amount;

    /**
     * 支付方式Id
     */
    public String paymentModeId;

    /**
     * 支付方式名称
     */
    public String paymentModeName;

    /**
     * 备注
     */
    public String remark;

    /**
     * 充值前余额
     */
    public double balanceBefore;

    /**
     * 充值后余额
     */
    public double balanceAfter;

    /**
     * 本金
     */
    public double capital;

    /**
     * 赠送
     */
    public double cashGift;

    /**
     * 日结编号
     */
    public int dayNumber;

    /**
     * 月
     */
    public int monthNumber;

    /**
     * 年
     */
    public int yearNumber;

    /**
     * 创建时间
     */
    public String createTime;

    /**
     * 操作人
     */
    public String operator;

    /**
     * Strings are single-quoted and numbers are bare.
     */
    @Override
    public String toString() {
        // createTime is printed after paymentModeName, not in its declared place near the end, so
        // read log lines by label rather than position.
        return "MemberPrepaidRecord{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", memberId=" + memberId +
                ", billId='" + billId + '\'' +
                ", cardId='" + cardId + '\'' +
                ", prepaidPhone='" + prepaidPhone + '\'' +
                ", prepaidName='" + prepaidName + '\'' +
                ", amount=" + amount +
                ", paymentModeId='" + paymentModeId + '\'' +
                ", paymentModeName='" + paymentModeName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", remark='" + remark + '\'' +
                ", balanceBefore=" + balanceBefore +
                ", balanceAfter=" + balanceAfter +
                ", capital=" + capital +
                ", cashGift=" + cashGift +
                ", dayNumber=" + dayNumber +
                ", monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                ", operator='" + operator + '\'' +
                '}';
    }
}
