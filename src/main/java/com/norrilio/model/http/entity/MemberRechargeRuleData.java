package com.norrilio.model.http.entity;

import java.util.List;

/**
 * levelType and giveType are int codes; compare with 0 or 1 and 1 or 2 as numbers, not strings.
 */
public class MemberRechargeRuleData {
    /**
     * 主键
     */
    public int rechargeId;

    /**
     * 备注
     */
    public String remark;

    /**
     * 充值规则类型 0 自定义充值规则 1 固定充值规则
     */
    public int levelType;

    /**
     * 赠送方式 1 余额 2 积分
     */
    public int giveType;

    /**
     * 充值金额
     */
    public double rechargeNum;

    /**
     * 赠送数量
     */
    public double giveNumber;

    /**
     * 数据
     */
    public List<String> levelIdList;
}
