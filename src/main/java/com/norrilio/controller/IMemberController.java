package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.member.MemberRechargeAddVo;
import com.norrilio.controller.impl.MemberControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberConfig;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.dao.entity.StoreMemberRechargeRule;
import com.norrilio.model.http.entity.MemberCreditData;
import com.norrilio.model.http.entity.MemberPrepaidRecord;
import com.norrilio.model.http.entity.PointsExchangeGoods;

import java.util.List;

/**
 * 会员管理
 */
@Controller(MemberControllerImpl.class)
public interface IMemberController {

    /**
     * 会员充值
     *
     * @param rechargeVo
     * @throws MException
     */
    MemberCreditData recharge(MemberRechargeAddVo rechargeVo) throws MException;

    /**
     * 会员充值撤销
     *
     * @param revert
     * @param userId
     * @throws MException
     */
    StoreMember revert(MemberPrepaidRecord revert, String userId) throws MException;

    /**
     * 积分兑换
     * @param localMemberID
     * @param member
     * @param gotItems
     * @param srcBillID
     */
    void exchange(String localMemberID, StoreMember member, List<PointsExchangeGoods> gotItems, String srcBillID) throws MException;

    /**
     * 生成等级
     * @param level
     * @param userId
     * @throws MException
     */
    void memberLevelAdd(StoreMemberLevel level, String userId) throws MException;

    /**
     * 修改等级
     *
     * @param level
     * @param id
     * @param userId
     */
    void memberLevelUpdate(StoreMemberLevel level, String id, String userId) throws MException;

    /**
     * 删除等级
     *
     * @param id
     * @param userId
     */
    void memberLevelDelete(String id, String userId) throws MException;

    /**
     * 创建储值规则
     * @param item
     * @param userId
     * @throws MException
     */
    int memberRechargeRuleAdd(StoreMemberRechargeRule item, String userId) throws MException;

    /**
     * 更新储值规则
     * @param item
     * @param userId
     */
    void memberRechargeRuleUpdate(StoreMemberRechargeRule item, String userId) throws MException;

    /**
     * 删除储值规则
     * @param id
     * @param userId
     */
    void memberRechargeRuleDelete(int id, String userId) throws MException;

    /**
     * 更新会员配置
     * @param config
     * @param userId
     * @throws MException
     */
    void memberConfigUpdate(StoreMemberConfig config, String userId) throws MException;
}
