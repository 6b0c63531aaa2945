/*
 * Describes one staff commission from a member recharge: the paying bill and employee with
 * position, the member and level, the base and type of commission, the amounts, and the rule ids
 * it came from. Serializable, with no table annotations.
 */
package com.norrilio.model.dao.entity;

import java.io.Serializable;

public class StoreMemberRechargeCommission implements Serializable{
    public String billId; // 支付单号
    public String userId; // 支付账户
    public String userName; // 支付员工姓名
    public long positionId; // 支付员工职位
    public String positionName; // 支付员工职位名称
    public String levelId; // 会员等级
    public String levelName; // 会员等级名称
    public int memberId; // 会员id
    public String memberName; // 会员名
    public int baseType; // 基准类型：0 储值本金 1 储值赠送
    /**
     * For type 2, the notes on the following fields mark commissionAmount, totalConsume and
     * totalCommission as not in effect and defaultConfigId as 0.
     */
    public int commissionType; // 记录提成类型：0 金额 1 储值本金比例 2 有效消费比例
    public double commissionAmount; // 提成金额：有效消费无效
    public double totalConsume; // 有效消费金额：有效消费无效
    public double totalCommission; // 充值提成合计：有效消费无效
    public long rechargeConfigId; // 充值规则id：有效消费rechargeNum=0
    public long defaultConfigId; // 会员等级规则id：有效消费为0

    /**
     * Prints billId through rechargeConfigId but not memberId, memberName or defaultConfigId, so
     * read those fields directly when debugging.
     */
    @Override
    public String toString() {
        return "StoreMemberRechargeCommission{" +
                "billId='" + billId + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", positionId=" + positionId +
                ", positionName='" + positionName + '\'' +
                ", levelId='" + levelId + '\'' +
                ", levelName='" + levelName + '\'' +
                ", baseType=" + baseType +
                ", commissionType=" + commissionType +
                ", commissionAmount=" + commissionAmount +
                ", totalConsume=" + totalConsume +
                ", totalCommission=" + totalCommission +
                ", rechargeConfigId=" + rechargeConfigId +
                '}';
    }
}
