/*
 * Holds a member's card number, balance, credits, growth value, discount, level id and name, and
 * gifted cash, as returned by a balance lookup. Every field is public, and the only method is
 * toString.
 */
package com.norrilio.model.http.entity;

public class MemberCreditData {
    /**
     * 会员卡
     */
    public String serialNO;

    /**
     * 余额
     */
    public double balance;

    /**
     * 积分
     */
    public int myCredits;

    /**
     * 成长值
     */
    public int myGrowthValue;

    /**
     * 折扣
     */
    public double discount;

    /**
     * 等级id
     */
    public String cardLevelID;

    /**
     * 等级名称
     */
    public String levelName;

    /**
     * 赠送余额
     */
    public double cashGift;

    /**
     * Prints every field in declaration order. Strings are single-quoted and numbers are bare, so
     * an unset discount shows as 0.0.
     */
    @Override
    public String toString() {
        return "MemberCreditData{" +
                "serialNO='" + serialNO + '\'' +
                ", balance=" + balance +
                ", myCredits=" + myCredits +
                ", myGrowthValue=" + myGrowthValue +
                ", discount=" + discount +
                ", cardLevelID='" + cardLevelID + '\'' +
                ", levelName='" + levelName + '\'' +
                ", cashGift=" + cashGift +
                '}';
    }
}
