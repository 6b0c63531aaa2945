/*
 * Exposes member operations (recharge, undoing a recharge, points exchange, and upkeep of levels,
 * recharge rules and member config) by handing each call straight to an IMemberService. This class
 * never sets the service field itself. The static initializer builds a constructor join-point
 * descriptor once. Each constructor run then passes a join point for the new instance to
 * AutowiredAspect, which fills the @Autowired field, so every method depends on that injection
 * having happened first.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IMemberController;
import com.norrilio.controller.entity.member.MemberRechargeAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberConfig;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.dao.entity.StoreMemberRechargeRule;
import com.norrilio.model.http.entity.MemberCreditData;
import com.norrilio.model.http.entity.MemberPrepaidRecord;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.model.service.IMemberService;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/** 
 * @Description 会员
 */
public class MemberControllerImpl implements IMemberController {

    /**
     * Built once by the static initializer and shared by all instances. Class initialization
     * finishes before any constructor runs, so the constructor always finds it set.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    /**
     * Nothing in this class assigns it. If the aspect does not set it, every delegate method below
     * fails on a null reference.
     */
    @Autowired
    private IMemberService mMemberService;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MemberControllerImpl.java", MemberControllerImpl.class);
        // Describes execution of this class's constructor with empty parameter, name and exception
        // lists, matching the no-argument constructor below.
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.controller.impl.MemberControllerImpl", "", "", ""), 23);
    }

    /**
     * 构造时交给 AutowiredAspect 注入 @Autowired 字段
     */
    public MemberControllerImpl() {
        // The new instance is given as both this and target, so the aspect can reach the object
        // whose fields it must fill.
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    /**
     * @Description 会员充值
     */
    @Override
    public MemberCreditData recharge(MemberRechargeAddVo addVo) throws MException {

        // Returns whatever the service builds. No argument is checked here, and an MException from
        // the service propagates unchanged.
        return mMemberService.recharge(addVo);
    }

    /**
     * @Description 充值撤销操作
     */
    @Override
    public StoreMember revert(MemberPrepaidRecord rechargeRecord, String currentUserID) throws MException {

        return mMemberService.revert(rechargeRecord, currentUserID);
    }

    /**
     * @Description 积分兑换
     */
    @Override
    public void exchange(String cardNumber, StoreMember member, List<PointsExchangeGoods> exchangeGoodsList, String currentUserID) throws MException {

        mMemberService.exchange(cardNumber, member, exchangeGoodsList, currentUserID);
    }

    /**
     * @Description 会员等级添加
     */
    @Override
    public void memberLevelAdd(StoreMemberLevel storeMemberLevel, String currentUserID) throws MException {

        mMemberService.memberLevelAdd(storeMemberLevel, currentUserID);
    }

    /**
     * @Description 会员等级编辑
     */
    @Override
    public void memberLevelUpdate(StoreMemberLevel storeMemberLevel, String currentUserID, String phoneNumber) throws MException {

        mMemberService.memberLevelUpdate(storeMemberLevel, currentUserID, phoneNumber);
    }

    /**
     * @Description 会员等级删除
     */
    @Override
    public void memberLevelDelete(String storeMemberLevelId, String phoneNumber) throws MException {

        mMemberService.memberLevelDelete(storeMemberLevelId, phoneNumber);
    }

    /**
     * @Description 会员充值配置项添加
     */
    @Override
    public int memberRechargeRuleAdd(StoreMemberRechargeRule memberRechargeRule, String currentUserID) throws MException {

        // The int result is passed back exactly as the service returns it; this class gives it no
        // meaning of its own.
        return mMemberService.memberRechargeRuleAdd(memberRechargeRule, currentUserID);
    }

    /**
     * @Description 会员充值配置项修改
     */
    @Override
    public void memberRechargeRuleUpdate(StoreMemberRechargeRule memberRechargeRule, String phoneNumber) throws MException {

        mMemberService.memberRechargeRuleUpdate(memberRechargeRule, phoneNumber);
    }

    /**
     * @Description 会员充值配置项删除
     */
    @Override
    public void memberRechargeRuleDelete(int id, String currentUserID) throws MException {

        mMemberService.memberRechargeRuleDelete(id, currentUserID);
    }

    /**
     * @Description 会员配置修改
     */
    @Override
    public void memberConfigUpdate(StoreMemberConfig storeMemberConfig, String currentUserID) throws MException {

        mMemberService.memberConfigUpdate(storeMemberConfig, currentUserID);
    }
}
