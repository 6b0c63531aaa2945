/*
 * Defines one recharge bonus rule keyed by rechargeId. It holds the recharge amount, a gift given
 * as a percentage or a fixed sum, a remark, and which member levels the rule covers. Serializable.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

import java.io.Serializable;

@DTable(value = "StoreMemberRechargeRule")
public class StoreMemberRechargeRule implements Serializable{
    @Id
    @DField
    public int rechargeId;

    @DField
    public double rechargeNum;

    /**
     * Read together with giveType: a percentage when giveType is 0 and a fixed amount when it is
     * 1.
     */
    @DField
    public double giveNumber;

    @DField
    public String remark;

    @DField
    public int giveType; // 0 按百分比 1 按固定金额赠送

    @DField
    public int levelType; // 0 全部会员 1   指定等级

    /**
     * JSON text of level ids, which matters when levelType is 1. With levelType 0 the rule covers
     * every member.
     */
    @DField
    public String levelIdArrayJson; // 指定等级ids

    @Override
    public String toString() {
        return "StoreMemberRechargeRule{" +
                "rechargeId=" + rechargeId +
                ", rechargeNum=" + rechargeNum +
                ", giveNumber=" + giveNumber +
                ", remark='" + remark + '\'' +
                ", giveType=" + giveType +
                ", levelType=" + levelType +
                ", levelIdArrayJson='" + levelIdArrayJson + '\'' +
                '}';
    }
}
