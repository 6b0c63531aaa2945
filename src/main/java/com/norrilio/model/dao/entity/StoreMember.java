/*
 * Holds one store member card as public fields: identity, card and level, balance, points, pay
 * code and update time. Serializable lets an instance pass through Java serialization. The two
 * getters compute money totals from balance, giveMoney and subsidyMoney each time they are called,
 * and toString prints every field, including discount, for logging.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.util.UnitUtils;

import java.io.Serializable;

public class StoreMember implements Serializable{
    /**
     * Starts at 1.0 rather than 0, so a member whose own discount is never set still carries a
     * factor of one.
     */
    public double discount=1.0d;//会员自有折扣
    public int memberId;
    public String memberName;
    public int storeId;
    public String storeName;
    public String mobile;
    public String cardId;
    public String cardNo;
    public double balance;
    /**
     * Stored as given. getRealBalance does not read this field; it rebuilds the figure from the
     * three money fields, so the two can differ.
     */
    public double realBalance;
    public int myCredits;
    public String cardLevelID;
    public String levelName;
    public int cardStatus;
    public String cancelTime;
    public int myGrowthValue;
    public String memberBirthday;
    public String registTime;
    public int gender;
    public int isPwd;
    public String countryCode;
    public String cardPayPerUseCardId;
    public String remark;
    public int faceFlag;
    public String picturePath;
    public String password;
    public String payCode;
    public String payCodeExpireTime;
    public int payCodeState;
    public double giveMoney;
    public double subsidyMoney;
    public String lastUpdateTime;
    public boolean isSelect;

    /**
     * Adds balance, giveMoney and subsidyMoney and passes the sum through UnitUtils.decimal2. For
     * example, 10.0 + 2.0 + 3.0 returns decimal2(15.0).
     */
    public double getRealBalance() {
        return UnitUtils.decimal2(balance+giveMoney+subsidyMoney);
    }
    /**
     * Works like getRealBalance but leaves out balance. giveMoney 2.0 plus subsidyMoney 3.0
     * returns decimal2(5.0).
     */
    public double getRealSubsidy(){
        return UnitUtils.decimal2(giveMoney+subsidyMoney);
    }
    @Override
    public String toString() {
        return "StoreMember{" +
                "memberId=" + memberId +
                ", memberName='" + memberName + '\'' +
                ", storeId=" + storeId +
                ", storeName='" + storeName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", cardId='" + cardId + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", balance=" + balance +
                ", realBalance=" + realBalance +
                ", myCredits=" + myCredits +
                ", cardLevelID='" + cardLevelID + '\'' +
                ", levelName='" + levelName + '\'' +
                ", cardStatus=" + cardStatus +
                ", cancelTime='" + cancelTime + '\'' +
                ", myGrowthValue=" + myGrowthValue +
                ", memberBirthday='" + memberBirthday + '\'' +
                ", registTime='" + registTime + '\'' +
                ", gender=" + gender +
                ", isPwd=" + isPwd +
                ", discount=" + discount +
                ", countryCode='" + countryCode + '\'' +
                ", cardPayPerUseCardId='" + cardPayPerUseCardId + '\'' +
                ", remark='" + remark + '\'' +
                ", faceFlag=" + faceFlag +
                ", picturePath='" + picturePath + '\'' +
                ", password='" + password + '\'' +
                ", payCode='" + payCode + '\'' +
                ", payCodeExpireTime='" + payCodeExpireTime + '\'' +
                ", payCodeState=" + payCodeState +
                ", giveMoney=" + giveMoney +
                ", subsidyMoney=" + subsidyMoney +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
