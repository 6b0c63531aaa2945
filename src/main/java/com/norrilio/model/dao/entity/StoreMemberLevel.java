/*
 * Describes one member card level keyed by levelID: its name, recharge figure, discount and
 * automatic promotion settings. Two switches start at 1, so a new level object allows recharge
 * gifts and custom recharge amounts until assigned otherwise.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreMemberLevel")
public class StoreMemberLevel {
    /**
     * String key of the same type as StoreMember.cardLevelID.
     */
    @Id
    @DField
    public String levelID;

    @DField
    public String levelName;

    @DField
    public double recharge;

    @DField
    public double discount;

    @DField
    public int isAutomaticPromotion;

    @DField
    public int promotionValue;

    /**
     * Defaults to 1, like customRechargeSwitch below, whose note reads 1 as allowed.
     */
    @DField
    public int isRechargeGift = 1;

    @DField
    public int customRechargeSwitch = 1;// 是否允许会员自定义充值金额：1 允许储值 0 不允许

    @Override
    public String toString() {
        return "StoreMemberLevel{" +
                "levelID='" + levelID + '\'' +
                ", levelName='" + levelName + '\'' +
                ", recharge=" + recharge +
                ", discount=" + discount +
                ", isAutomaticPromotion=" + isAutomaticPromotion +
                ", promotionValue=" + promotionValue +
                ", isRechargeGift=" + isRechargeGift +
                ", customRechargeSwitch=" + customRechargeSwitch +
                '}';
    }
}
