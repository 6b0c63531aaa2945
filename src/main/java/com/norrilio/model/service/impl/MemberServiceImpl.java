/*
 * Runs the store's member operations: recharging, reverting a recharge, exchanging points, and
 * editing member levels, recharge rules and member config. Recharge, revert and exchange build a
 * MemberParam and pass it through a HandlerChain of step handlers. The level, rule and config
 * edits first call the remote Api with StoreCache.getStoreId(). Only on success do they change the
 * local table through DbUtils and clear the matching cache. Each @Monitor method packs its
 * arguments into a state array and an AjcClosure and passes them, with its Monitor annotation, to
 * MonitorAspect.aroundCheckMonitor. The matching static ...Body method does the work when the
 * closure runs. revert has no such wrapping.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.MonitorAspect;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.cache.MemberLevelCache;
import com.norrilio.cache.MemberRechargeRuleCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.member.MemberRechargeAddVo;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberConfig;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.dao.entity.StoreMemberRechargeRule;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.IntRsp;
import com.norrilio.model.http.entity.MemberCreditData;
import com.norrilio.model.http.entity.MemberPrepaidRecord;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.model.service.IMemberService;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.member.ExchangeFrontPrintHandler;
import com.norrilio.model.service.chain.member.ExchangeHandler;
import com.norrilio.model.service.chain.member.MemberParam;
import com.norrilio.model.service.chain.member.RechargeCommissionAddHandler;
import com.norrilio.model.service.chain.member.RechargeCommissionRevertHandler;
import com.norrilio.model.service.chain.member.RechargeFrontPrintHandler;
import com.norrilio.model.service.chain.member.RechargeHandler;
import com.norrilio.model.service.chain.member.RechargeInsertRecordHandler;
import com.norrilio.model.service.chain.member.RechargeOpenCashBoxRecordAddHandler;
import com.norrilio.model.service.chain.member.RevertCheckHandler;
import com.norrilio.model.service.chain.member.RevertHandler;
import com.norrilio.model.service.chain.member.RevertInsertRecordHandler;
import com.norrilio.model.service.chain.member.RevertYunZhuoPayHandler;
import com.norrilio.support.validated.ValidatedResult;
import com.norrilio.util.CheckUtils;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class MemberServiceImpl implements IMemberService {

    // @Monitor annotations looked up once per method and cached
    private static Annotation rechargeMonitor;
    /**
     * Each Monitor field stays null until the first call of its method, then holds the annotation
     * read by reflection, so later calls skip getDeclaredMethod.
     */
    private static Annotation exchangeMonitor;
    private static Annotation memberLevelAddMonitor;
    private static Annotation memberLevelUpdateMonitor;
    private static Annotation memberLevelDeleteMonitor;
    private static Annotation memberRechargeRuleAddMonitor;
    private static Annotation memberRechargeRuleUpdateMonitor;
    private static Annotation memberRechargeRuleDeleteMonitor;
    private static Annotation memberConfigUpdateMonitor;
    /**
     * These static parts are set once by preClinit and passed to Factory.makeJP on every call of
     * the matching constructor or method.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;
    private static JoinPoint.StaticPart rechargeJoinPoint = null;
    private static JoinPoint.StaticPart exchangeJoinPoint = null;
    private static JoinPoint.StaticPart memberLevelAddJoinPoint = null;
    private static JoinPoint.StaticPart memberLevelUpdateJoinPoint = null;
    private static JoinPoint.StaticPart memberLevelDeleteJoinPoint = null;
    private static JoinPoint.StaticPart memberRechargeRuleAddJoinPoint = null;
    private static JoinPoint.StaticPart memberRechargeRuleUpdateJoinPoint = null;
    private static JoinPoint.StaticPart memberRechargeRuleDeleteJoinPoint = null;
    private static JoinPoint.StaticPart memberConfigUpdateJoinPoint = null;

    static {
        // Must run before any instance exists, because the constructor reads constructorJoinPoint.
        preClinit();
    }

    // Builds the static join point parts for the constructor and the monitored methods
    private static void preClinit() {
        // Each makeSJP pairs a join point kind with a signature whose parameter types and names
        // are colon-separated strings in declaration order.
        Factory factory = new Factory("MemberServiceImpl.java", MemberServiceImpl.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.MemberServiceImpl", "", "", ""), 51);
        // The declared exception and return type are part of each signature, so renaming a method
        // or changing its parameters needs a matching edit here and in its getDeclaredMethod
        // lookup.
        rechargeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "recharge", "com.norrilio.model.service.impl.MemberServiceImpl",
                "com.norrilio.controller.entity.member.MemberRechargeAddVo", "vo", "com.norrilio.exception.MException",
                "com.norrilio.model.http.entity.MemberCreditData"), 56);
        exchangeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "exchange", "com.norrilio.model.service.impl.MemberServiceImpl",
                "java.lang.String:com.norrilio.model.dao.entity.StoreMember:java.util.List:java.lang.String",
                "billId:member:list:userId", "com.norrilio.exception.MException", "void"), 110);
        memberLevelAddJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "memberLevelAdd", "com.norrilio.model.service.impl.MemberServiceImpl",
                "com.norrilio.model.dao.entity.StoreMemberLevel:java.lang.String", "level:userId",
                "com.norrilio.exception.MException", "void"), 130);
        memberLevelUpdateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "memberLevelUpdate", "com.norrilio.model.service.impl.MemberServiceImpl",
                "com.norrilio.model.dao.entity.StoreMemberLevel:java.lang.String:java.lang.String",
                "level:userId:newLevelID", "com.norrilio.exception.MException", "void"), 142);
        memberLevelDeleteJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "memberLevelDelete", "com.norrilio.model.service.impl.MemberServiceImpl",
                "java.lang.String:java.lang.String", "levelID:userId", "com.norrilio.exception.MException", "void"), 161);
        memberRechargeRuleAddJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "memberRechargeRuleAdd", "com.norrilio.model.service.impl.MemberServiceImpl",
                "com.norrilio.model.dao.entity.StoreMemberRechargeRule:java.lang.String", "rule:userId",
                "com.norrilio.exception.MException", "int"), 173);
        memberRechargeRuleUpdateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "memberRechargeRuleUpdate",
                "com.norrilio.model.service.impl.MemberServiceImpl",
                "com.norrilio.model.dao.entity.StoreMemberRechargeRule:java.lang.String", "rule:userId",
                "com.norrilio.exception.MException", "void"), 188);
        memberRechargeRuleDeleteJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "memberRechargeRuleDelete",
                "com.norrilio.model.service.impl.MemberServiceImpl", "int:java.lang.String", "rechargeId:userId",
                "com.norrilio.exception.MException", "void"), 200);
        memberConfigUpdateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "memberConfigUpdate", "com.norrilio.model.service.impl.MemberServiceImpl",
                "com.norrilio.model.dao.entity.StoreMemberConfig:java.lang.String", "config:userId",
                "com.norrilio.exception.MException", "void"), 212);
    }

    public MemberServiceImpl() {
        // Builds a join point for this new instance and hands it to
        // AutowiredAspect.beforeConstructor before the constructor returns.
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    /**
     * 会员充值
     */
    static final MemberCreditData rechargeBody(MemberServiceImpl impl, MemberRechargeAddVo addVo, JoinPoint point)
            throws MException {
        // addVo is verified before any of its fields are read.
        ValidatedResult.verify(addVo);
        MemberParam memberParam = new MemberParam();
        // Copies the request into the MemberParam that every handler reads and writes.
        // addVo.member is read directly for cardId and cardNo.
        memberParam.BillID = addVo.billId;
        memberParam.cardId = addVo.member.cardId;
        memberParam.cardNo = addVo.member.cardNo;
        memberParam.amount = addVo.amount;
        memberParam.UserID = addVo.userId;
        memberParam.member = addVo.member;
        memberParam.billPaymentList = addVo.paymentList;
        memberParam.rechargeRule = addVo.rechargeRule;
        memberParam.yunPosResult = addVo.yunPosResult;
        memberParam.commissionList = addVo.commissionList;

        // Handlers are added in this order: the balance change, then the recharge record,
        // commission, front print and cash box record, and the chain receives them in that
        // sequence.
        HandlerChain<MemberParam> chain = new HandlerChain<>();
        chain.addHandler(new RechargeHandler());
        chain.addHandler(new RechargeInsertRecordHandler()); // 添加充值记录
        chain.addHandler(new RechargeCommissionAddHandler()); // 添加提成记录
        chain.addHandler(new RechargeFrontPrintHandler());
        chain.addHandler(new RechargeOpenCashBoxRecordAddHandler()); // 开钱箱记录
        // If any handler throws, the exception leaves this method and the upload notices below are
        // not sent.
        chain.doHandler(memberParam);
        // Upload notices go out only after the whole chain has returned, one for cash box records
        // and one for commission records.
        UploadObservable.getInstance().notifyUpload("KEY_OPEN_CASH_BOX_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_COMMISSION_RECORD");
        // The result is whatever the handlers stored in memberParam.memberCreditData. This method
        // never sets that field itself.
        return memberParam.memberCreditData;
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public MemberCreditData recharge(MemberRechargeAddVo addVo) throws MException {
        try {
            // The instance is passed as both this and target, and addVo is the only argument
            // recorded on the join point.
            JoinPoint point = Factory.makeJP(rechargeJoinPoint, this, this, addVo);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            // The order here must match the casts in AjcClosure1.run: 0 is the instance, 1 is
            // addVo and 2 is the join point.
            Object[] state = {this, addVo, point};
            // The returned ProceedingJoinPoint runs the closure, and so rechargeBody, when the
            // aspect proceeds it.
            ProceedingJoinPoint proceedingPoint = new MemberServiceImpl$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = rechargeMonitor;
            // The annotation is looked up on the first call only. getDeclaredMethod needs the
            // exact parameter types of recharge.
            if (annotation == null) {
                annotation = MemberServiceImpl.class.getDeclaredMethod("recharge", MemberRechargeAddVo.class)
                        .getAnnotation(Monitor.class);
                rechargeMonitor = annotation;
            }
            // The caller gets whatever aroundCheckMonitor returns, cast to MemberCreditData.
            return (MemberCreditData) aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            // Exceptions thrown by the aspect or the body, such as MException, pass through
            // unchanged and are not wrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public StoreMember revert(MemberPrepaidRecord memberPrepaidRecord, String UserID) throws MException {
        // A null or empty record or UserID is rejected with PARAM_NULL before any handler runs.
        if (CheckUtils.isOrEmpty(memberPrepaidRecord, UserID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }

        // Only UserID and the prepaid record are given to the chain. The member that revert
        // returns must be filled in by the handlers.
        MemberParam memberParam = new MemberParam();
        memberParam.UserID = UserID;
        memberParam.memberPrepaidRecord = memberPrepaidRecord;
        HandlerChain<MemberParam> chain = new HandlerChain<>();
        // The check handler is first so that the later handlers, including RevertYunZhuoPayHandler
        // and the revert of the balance, work only on a record that passed it.
        chain.addHandler(new RevertCheckHandler());  // 校验
        chain.addHandler(new RevertYunZhuoPayHandler());
        chain.addHandler(new RevertHandler());  // 撤销充值
        chain.addHandler(new RevertInsertRecordHandler()); // 添加撤销记录
        chain.addHandler(new RechargeCommissionRevertHandler()); // 撤销提成记录
        chain.doHandler(memberParam);
        // Only commission records are flagged for upload after a revert. Cash box records are not.
        UploadObservable.getInstance().notifyUpload("KEY_COMMISSION_RECORD");
        // Returns the member the handlers left in memberParam, which this method does not set.
        return memberParam.member;
    }

    static final void exchangeBody(MemberServiceImpl impl, String BillID, StoreMember member,
            List<PointsExchangeGoods> pointsExchangeGoodsList, String userId, JoinPoint point) throws MException {
        // member and userId must be non-null and non-empty, and the goods list non-empty, or
        // PARAM_NULL is thrown. BillID is not part of this check.
        if (CheckUtils.isOrEmpty(member, userId) || CheckUtils.isEmpty(pointsExchangeGoodsList)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }

        MemberParam memberParam = new MemberParam();
        memberParam.BillID = BillID;
        memberParam.member = member;
        memberParam.pointsExchangeGoodsList = pointsExchangeGoodsList;
        memberParam.UserID = userId;
        HandlerChain<MemberParam> chain = new HandlerChain<>();
        // ExchangeHandler runs before ExchangeFrontPrintHandler.
        chain.addHandler(new ExchangeHandler());
        chain.addHandler(new ExchangeFrontPrintHandler());
        // Unlike recharge and revert, no upload notice is sent after the exchange chain.
        chain.doHandler(memberParam);
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void exchange(String BillID, StoreMember member, List<PointsExchangeGoods> pointsExchangeGoodsList, String userId) throws MException {
        try {
            // Same pattern as recharge, using AjcClosure3 and exchangeMonitor. Nothing is returned.
            JoinPoint point = Factory.makeJP(exchangeJoinPoint, this, this,
                    new Object[]{BillID, member, pointsExchangeGoodsList, userId});
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, BillID, member, pointsExchangeGoodsList, userId, point};
            ProceedingJoinPoint proceedingPoint = new MemberServiceImpl$AjcClosure3(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = exchangeMonitor;
            if (annotation == null) {
                annotation = MemberServiceImpl.class
                        .getDeclaredMethod("exchange", String.class, StoreMember.class, List.class, String.class)
                        .getAnnotation(Monitor.class);
                exchangeMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void memberLevelAddBody(MemberServiceImpl impl, StoreMemberLevel level, String userId,
            JoinPoint point) throws MException {
        // The remote call comes first. If it fails, MException is built from its result and the
        // local table and cache are left as they were.
        Result result = Api.memberLevelAddSync(StoreCache.getStoreId(), level);
        if (!ResultHelper.isSuccess(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        // The level is inserted locally only after the server accepted it. Clearing the cache
        // afterwards drops any cached copy taken before the insert.
        DbUtils.insert(level);
        MemberLevelCache.clear();
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void memberLevelAdd(StoreMemberLevel level, String userId) throws MException {
        try {
            JoinPoint point = Factory.makeJP(memberLevelAddJoinPoint, this, this, level, userId);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, level, userId, point};
            ProceedingJoinPoint proceedingPoint = new MemberServiceImpl$AjcClosure5(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = memberLevelAddMonitor;
            if (annotation == null) {
                annotation = MemberServiceImpl.class
                        .getDeclaredMethod("memberLevelAdd", StoreMemberLevel.class, String.class)
                        .getAnnotation(Monitor.class);
                memberLevelAddMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void memberLevelUpdateBody(MemberServiceImpl impl, StoreMemberLevel level, String userId,
            String newLevelID, JoinPoint point) throws MException {
        // newLevelID goes to the server along with the level, so the server sees the requested id
        // change as well.
        Result result = Api.memberLevelUpdateSync(StoreCache.getStoreId(), level, newLevelID);
        if (!ResultHelper.isSuccess(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        // An empty newLevelID, or one equal to the current id, updates the row in place. Otherwise
        // the row is re-keyed. For example, levelID "A" with newLevelID "B" deletes row A and
        // inserts the level as B.
        if (CheckUtils.isEmpty(newLevelID) || CheckUtils.isEquals(level.levelID, newLevelID)) {
            DbUtils.update(level);
        } else {
            // The delete must come before level.levelID is overwritten, because it uses the old
            // id.
            DbUtils.deleteById(StoreMemberLevel.class, level.levelID);
            level.levelID = newLevelID;
            DbUtils.insert(level);
        }
        MemberLevelCache.clear();
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void memberLevelUpdate(StoreMemberLevel level, String userId, String newLevelID) throws MException {
        try {
            JoinPoint point = Factory.makeJP(memberLevelUpdateJoinPoint, this, this, new Object[]{level, userId, newLevelID});
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, level, userId, newLevelID, point};
            ProceedingJoinPoint proceedingPoint = new MemberServiceImpl$AjcClosure7(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = memberLevelUpdateMonitor;
            if (annotation == null) {
                annotation = MemberServiceImpl.class
                        .getDeclaredMethod("memberLevelUpdate", StoreMemberLevel.class, String.class, String.class)
                        .getAnnotation(Monitor.class);
                memberLevelUpdateMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void memberLevelDeleteBody(MemberServiceImpl impl, String levelID, String userId, JoinPoint point)
            throws MException {
        // Only the id is sent to the server. The local row is deleted after the server reports
        // success.
        Result result = Api.memberLevelDeleteSync(StoreCache.getStoreId(), levelID);
        if (!ResultHelper.isSuccess(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        DbUtils.deleteById(StoreMemberLevel.class, levelID);
        MemberLevelCache.clear();
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void memberLevelDelete(String levelID, String userId) throws MException {
        try {
            JoinPoint point = Factory.makeJP(memberLevelDeleteJoinPoint, this, this, levelID, userId);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, levelID, userId, point};
            ProceedingJoinPoint proceedingPoint = new MemberServiceImpl$AjcClosure9(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = memberLevelDeleteMonitor;
            if (annotation == null) {
                annotation = MemberServiceImpl.class.getDeclaredMethod("memberLevelDelete", String.class, String.class)
                        .getAnnotation(Monitor.class);
                memberLevelDeleteMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final int memberRechargeRuleAddBody(MemberServiceImpl impl, StoreMemberRechargeRule rule, String userId,
            JoinPoint point) throws MException {
        // The server assigns the rule id and returns it in rsp.data.
        IntRsp rsp = Api.memberRechargeRuleAddSync(StoreCache.getStoreId(), rule);
        if (!ResultHelper.isSuccess(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }
        // The rule takes the server id before the local insert, so the local row uses the same id
        // as the server.
        rule.rechargeId = rsp.data;
        DbUtils.insert(rule);
        MemberRechargeRuleCache.clear();
        // Returns the server-assigned id. memberRechargeRuleAdd hands this value to its caller
        // through the closure and the aspect.
        return rule.rechargeId;
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public int memberRechargeRuleAdd(StoreMemberRechargeRule rule, String userId) throws MException {
        try {
            JoinPoint point = Factory.makeJP(memberRechargeRuleAddJoinPoint, this, this, rule, userId);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, rule, userId, point};
            ProceedingJoinPoint proceedingPoint = new MemberServiceImpl$AjcClosure11(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = memberRechargeRuleAddMonitor;
            if (annotation == null) {
                annotation = MemberServiceImpl.class
                        .getDeclaredMethod("memberRechargeRuleAdd", StoreMemberRechargeRule.class, String.class)
                        .getAnnotation(Monitor.class);
                memberRechargeRuleAddMonitor = annotation;
            }
            // The aspect returns an Object, so the boxed id from AjcClosure11 is turned back into
            // an int here.
            return Conversions.intValue(aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void memberRechargeRuleUpdateBody(MemberServiceImpl impl, StoreMemberRechargeRule rule,
            String userId, JoinPoint point) throws MException {
        Result result = Api.memberRechargeRuleUpdateSync(StoreCache.getStoreId(), rule);
        if (!ResultHelper.isSuccess(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        DbUtils.update(rule);
        MemberRechargeRuleCache.clear();
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void memberRechargeRuleUpdate(StoreMemberRechargeRule rule, String userId) throws MException {
        try {
            JoinPoint point = Factory.makeJP(memberRechargeRuleUpdateJoinPoint, this, this, rule, userId);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, rule, userId, point};
            ProceedingJoinPoint proceedingPoint = new MemberServiceImpl$AjcClosure13(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = memberRechargeRuleUpdateMonitor;
            if (annotation == null) {
                annotation = MemberServiceImpl.class
                        .getDeclaredMethod("memberRechargeRuleUpdate", StoreMemberRechargeRule.class, String.class)
                        .getAnnotation(Monitor.class);
                memberRechargeRuleUpdateMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void memberRechargeRuleDeleteBody(MemberServiceImpl impl, int rechargeId, String userId,
            JoinPoint point) throws MException {
        // The int id is sent to the server as is. The local delete below uses its String form.
        Result result = Api.memberRechargeRuleDeleteSync(StoreCache.getStoreId(), rechargeId);
        if (!ResultHelper.isSuccess(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        // deleteById takes a String key, so an id of 12 is passed as "12".
        DbUtils.deleteById(StoreMemberRechargeRule.class, String.valueOf(rechargeId));
        MemberRechargeRuleCache.clear();
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void memberRechargeRuleDelete(int rechargeId, String userId) throws MException {
        try {
            // makeJP and the state array hold Objects, so rechargeId is boxed here, and
            // AjcClosure15 unboxes it again.
            JoinPoint point = Factory.makeJP(memberRechargeRuleDeleteJoinPoint, this, this, Conversions.intObject(rechargeId), userId);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, Conversions.intObject(rechargeId), userId, point};
            ProceedingJoinPoint proceedingPoint = new MemberServiceImpl$AjcClosure15(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = memberRechargeRuleDeleteMonitor;
            if (annotation == null) {
                annotation = MemberServiceImpl.class
                        .getDeclaredMethod("memberRechargeRuleDelete", int.class, String.class)
                        .getAnnotation(Monitor.class);
                memberRechargeRuleDeleteMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void memberConfigUpdate(StoreMemberConfig config, String userId) throws MException {
        try {
            // Same wrapping as the other monitored methods, with AjcClosure17 calling
            // memberConfigUpdateBody.
            JoinPoint point = Factory.makeJP(memberConfigUpdateJoinPoint, this, this, config, userId);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, config, userId, point};
            ProceedingJoinPoint proceedingPoint = new MemberServiceImpl$AjcClosure17(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = memberConfigUpdateMonitor;
            if (annotation == null) {
                annotation = MemberServiceImpl.class
                        .getDeclaredMethod("memberConfigUpdate", StoreMemberConfig.class, String.class)
                        .getAnnotation(Monitor.class);
                memberConfigUpdateMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void memberConfigUpdateBody(MemberServiceImpl impl, StoreMemberConfig config, String userId,
            JoinPoint point) throws MException {
        // Only null is checked here, with ==, unlike the CheckUtils empty checks used elsewhere.
        if (config == null || userId == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // The server is updated first. If it fails, the local config and cache are left unchanged.
        Result result = Api.memberConfigUpdateSync(StoreCache.getStoreId(), config);
        if (!ResultHelper.isSuccess(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        // delete is called with the class and no id, and then config is inserted as the new stored
        // row.
        DbUtils.delete(StoreMemberConfig.class);
        DbUtils.insert(config);
        // The config cache is cleared after the local rows change.
        MemberConfigCache.clear();
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred at the call site, so a checked exception like MException leaves the method
        // without being wrapped or declared. The RuntimeException return type only lets callers
        // write throw rethrow(...), so each catch block ends in a throw.
        throw (T) thrown;
    }

}
