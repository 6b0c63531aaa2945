/*
 * Describes a counting card configuration: name, use type, amount, times, validity period,
 * commission settings and the goods it covers. It is Serializable together with its
 * CountingCardGoods list. getTotalMoney converts totalTimes the same way CountingCard does.
 */
package com.norrilio.model.http.entity;

import com.norrilio.util.UnitUtils;

import java.io.Serializable;
import java.util.List;

public class CountingCardConfig implements Serializable {

    public long id;
    public int storeId;
    public String cardName;
    //0：不限，1：指定人群
    public int useType;
    public double totalAmount;
    public int totalTimes;
    public int validityPeriod;
    public String periodUnit;
    //收费方式：1：赠送，2：折扣，3 无优惠(原价)
    public int commissionType;
    //优惠/比率
    public double commissionValue;
    /**
     * Unlike in CountingCard, no default is set here, so this is 0 when not filled in.
     */
    public int validGoodsType;
    public List<CountingCardGoods> goodsList;


    /**
     * Divides totalTimes by 100.0 in floating point and passes the result to UnitUtils.decimal2.
     * For example, 300 gives a quotient of 3.0.
     */
    public double getTotalMoney() {
        return UnitUtils.decimal2(totalTimes / 100.0);
    }

    @Override
    public String toString() {
        return "CountingCardConfig{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", cardName='" + cardName + '\'' +
                ", useType=" + useType +
                ", totalAmount=" + totalAmount +
                ", totalTimes=" + totalTimes +
                ", validityPeriod=" + validityPeriod +
                ", periodUnit='" + periodUnit + '\'' +
                ", commissionType=" + commissionType +
                ", commissionValue=" + commissionValue +
                ", validGoodsType=" + validGoodsType +
                ", goodsList=" + goodsList +
                '}';
    }
}
