/*
 * Carries one counting card in the counting card responses: its card and config ids, use counts,
 * amounts, validity, owning member, commission settings and goods list. Two getters turn the
 * stored times counts into money figures through UnitUtils.decimal2, and a third picks between the
 * config amount and the card amount. It implements Serializable, and its goods list holds
 * CountingCardGoods, which is Serializable too, so the whole card can be written out as one
 * object.
 */
package com.norrilio.model.http.entity;

import com.norrilio.util.UnitUtils;

import java.io.Serializable;
import java.util.List;

public class CountingCard implements Serializable {

    public long id;
    public int storeId;
    public long configId;
    public String cardId;
    public String cardNo;
    public String cardName;
    public int useType;
    public int totalTimes;
    public int unUsedTimes;
    public double totalAmount;
    public int validityPeriod;
    public String periodUnit;
    public String expireDate;
    public int memberId;
    public String memberMobile;
    public String memberName;
    public String createTime;
    //收费方式：1：赠送，2：折扣，3 无优惠(原价)
    public int commissionType;
    //优惠/比率
    public double commissionValue;
    //提成人员ID
    public String commissionUserId;
    //提成人员名字
    public String commissionUserName;

    //有效商品 1：全部，2：指定
    public int validGoodsType = 1;
    /**
     * Stays 0.0 unless it is filled in, and getConfigTotalAmount treats that as absent.
     */
    public double configTotalAmount;
    public List<CountingCardGoods> goodsList;
    public String storeName;

    /**
     * Returns configTotalAmount when it is above zero and falls back to totalAmount otherwise. For
     * example, configTotalAmount 0 with totalAmount 88.0 gives 88.0, while configTotalAmount 120.0
     * gives 120.0. A negative configTotalAmount also falls back.
     */
    public double getConfigTotalAmount() {
        return configTotalAmount > 0 ? configTotalAmount : totalAmount;
    }

    /**
     * Divides the int totalTimes by 100.0 so the division happens in floating point, then hands
     * the quotient to UnitUtils.decimal2. For example, totalTimes 250 gives a quotient of 2.5
     * before that call.
     */
    public double getTotalMoney() {
        return UnitUtils.decimal2(totalTimes / 100.0);
    }

    /**
     * Applies the same conversion as getTotalMoney to unUsedTimes, so 75 remaining gives a
     * quotient of 0.75.
     */
    public double getUnUsedMoney() {
        return UnitUtils.decimal2(unUsedTimes / 100.0);
    }

    /**
     * Leaves storeName out, and prints goodsList through each CountingCardGoods toString.
     */
    @Override
    public String toString() {
        return "CountingCard{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", configId=" + configId +
                ", cardId='" + cardId + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", cardName='" + cardName + '\'' +
                ", useType=" + useType +
                ", totalTimes=" + totalTimes +
                ", unUsedTimes=" + unUsedTimes +
                ", totalAmount=" + totalAmount +
                ", validityPeriod=" + validityPeriod +
                ", periodUnit='" + periodUnit + '\'' +
                ", expireDate='" + expireDate + '\'' +
                ", memberId=" + memberId +
                ", memberMobile='" + memberMobile + '\'' +
                ", memberName='" + memberName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", commissionType=" + commissionType +
                ", commissionValue=" + commissionValue +
                ", commissionUserId='" + commissionUserId + '\'' +
                ", commissionUserName='" + commissionUserName + '\'' +
                ", validGoodsType=" + validGoodsType +
                ", configTotalAmount=" + configTotalAmount +
                ", goodsList=" + goodsList +
                '}';
    }
}
