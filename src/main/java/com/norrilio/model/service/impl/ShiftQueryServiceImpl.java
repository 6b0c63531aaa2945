/*
 * Builds the shift hand-over summary that queryShiftData returns. queryShiftData runs the Monitor
 * advice around queryShiftDataBody through a QueryShiftDataClosure, and the body gathers bill
 * payments, recharge records and every stored repayment and counting-card sale, turns them into
 * StoreShiftPayment rows and reads the open shift. When a shift is open and the manual-account
 * switch is on, remote manual entries recorded since the on-duty time are appended before totals
 * are computed. The DAO fields are filled by the constructor's aspect call, and the static join
 * point parts and cached Monitor annotation are shared by all instances.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.MonitorAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.ShiftData;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreMemberRechargeRecordDao;
import com.norrilio.model.dao.IStoreShiftDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreAccountRepaymentRecord;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreCountingCardSellRecord;
import com.norrilio.model.dao.entity.StoreMemberRechargeRecord;
import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.model.dao.entity.StoreShiftPayment;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ManualAccountListRsp;
import com.norrilio.model.http.vo.manualaccount.ManualAccountListGetVo;
import com.norrilio.model.service.IShiftQueryService;
import com.norrilio.model.service.builder.ShiftBuilder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 交班查询服务
 */
public class ShiftQueryServiceImpl implements IShiftQueryService {
    /**
     * Lazily filled on the first queryShiftData call and reused afterwards, so the reflective
     * lookup is not repeated on each call.
     */
    private static Annotation monitorAnnotation;
    private static JoinPoint.StaticPart constructorPart = null;
    private static JoinPoint.StaticPart queryShiftDataPart = null;
    @Autowired
    private IStoreShiftDao mStoreShiftDao;
    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;
    @Autowired
    private IStoreMemberRechargeRecordDao mStoreMemberRechargeRecordDao;

    static {
        initStaticParts();
    }

    // 切面所需的连接点静态信息
    private static void initStaticParts() {
        // Runs once from the static block, so both parts exist before any constructor or
        // queryShiftData call builds a join point from them.
        Factory factory = new Factory("ShiftQueryServiceImpl.java", ShiftQueryServiceImpl.class);
        constructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.ShiftQueryServiceImpl", "", "", ""), 39);
        queryShiftDataPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "queryShiftData", "com.norrilio.model.service.impl.ShiftQueryServiceImpl", "",
                "", "com.norrilio.exception.MException", "com.norrilio.controller.entity.ShiftData"), 53);
    }

    /**
     * Every DAO call in queryShiftDataBody depends on the fields that beforeConstructor fills
     * here; an instance created any other way would leave them null.
     */
    public ShiftQueryServiceImpl() {
        JoinPoint point = Factory.makeJP(constructorPart, this, this);
        // 注入 @Autowired 字段
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    /**
     * Takes the service explicitly instead of using this because it is called from
     * QueryShiftDataClosure.run, which only has the state array; the point argument is not read.
     */
    static final ShiftData queryShiftDataBody(ShiftQueryServiceImpl service, JoinPoint point) {
        try {
            // 交班单明细
            List<StoreBillPayment> shiftPaymentList = service.mStoreBillPaymentDao.getUnShiftStoreBillPaymentList();
            List<StoreBillPayment> backGoodsShiftPaymentList = service.mStoreBillPaymentDao.getUnShiftBackGoodsStoreBillPaymentList();
            List<StoreBillPayment> changeGoodsShiftPaymentList = service.mStoreBillPaymentDao.getUnShiftChangeGoodsStoreBillPaymentList();
            List<StoreMemberRechargeRecord> rechargeRecordList = service.mStoreMemberRechargeRecordDao.getUnShiftStoreMemberRechargeRecordList();
            // Unlike the three DAO lists above, these two lists hold every row of their tables,
            // with no filter applied here.
            List<StoreAccountRepaymentRecord> repaymentRecordList = DbUtils.queryList(StoreAccountRepaymentRecord.class);
            List<StoreCountingCardSellRecord> cardSellRecordList = DbUtils.queryList(StoreCountingCardSellRecord.class);

            // 上班单
            StoreShift storeShift = service.mStoreShiftDao.getStoreShiftOn();
            // 构建实体对象
            ShiftData data = new ShiftData();
            // The list is built even when no shift is open, so callers always get
            // shiftPaymentList, while shift and all money fields stay at their ShiftData defaults
            // in that case.
            data.shiftPaymentList = ShiftBuilder.buildStoreShiftPaymentList(shiftPaymentList, backGoodsShiftPaymentList,
                    changeGoodsShiftPaymentList, rechargeRecordList, repaymentRecordList, cardSellRecordList);
            data.shift = storeShift;
            if (storeShift != null) {
                // 后台交班明细，加入手工流水的支付方式
                if (CommonConfigCache.manualAccountSwitch()) {
                    ManualAccountListGetVo manualAccountListGetVo = new ManualAccountListGetVo();
                    manualAccountListGetVo.setStoreId(StoreCache.getStoreId());
                    // The query window runs from the open shift's on-duty time to now, and
                    // shiftState FALSE asks only for entries not yet handed over.
                    manualAccountListGetVo.setRecordMinTime(TimeUtils.getDateString(storeShift.onDutyTime));
                    manualAccountListGetVo.setRecordMaxTime(TimeUtils.getDateString(TimeUtils.nowDateTime()));
                    manualAccountListGetVo.setShiftState(BooleanEnum.FALSE.getValue());
                    // A failed remote call is passed on to the caller, so the data is never
                    // returned without the manual payments.
                    try {
                        ManualAccountListRsp manualAccountListRsp = Api.getManualAccountListSync(manualAccountListGetVo);
                        if (ResultHelper.isSuccess(manualAccountListRsp) && !CheckUtils.isEmpty(manualAccountListRsp.data)) {
                            List<StoreShiftPayment> manualShiftPaymentList = ShiftBuilder.buildStoreShiftPaymentList(manualAccountListRsp.data);
                            // Appending before the totals loop below makes manual payments count
                            // toward incomeCash and incomeTotal; this needs the list returned by
                            // buildStoreShiftPaymentList to accept addAll.
                            data.shiftPaymentList.addAll(manualShiftPaymentList);
                            // The ids are kept so the hand-over can refer back to the exact manual
                            // entries included in this summary.
                            data.manualAccountIdList = ParseUtils.parseToLongList(manualAccountListRsp.data, "id");
                        }
                    } catch (Exception e) {
                        throw rethrow(e);
                    }
                }
                data.onDutyTime = storeShift.onDutyTime;
                data.receiveSpareCash = storeShift.receiveSpareCash;
                data.reserveSpareCash = storeShift.reserveSpareCash;
                // 现金收入从领取备用金开始累计，总收入累计所有支付方式
                data.incomeCash = storeShift.receiveSpareCash;
                if (!CheckUtils.isEmpty(data.shiftPaymentList)) {
                    for (StoreShiftPayment storeShiftPayment : data.shiftPaymentList) {
                        if (MSubjectEnum.CASH.getId().equals(storeShiftPayment.SubjectID)) {
                            // The subject is compared with CASH.getId().equals, so a payment whose
                            // SubjectID is null simply counts as non-cash.
                            data.incomeCash = UnitUtils.decimal2(data.incomeCash + storeShiftPayment.amount);
                        }
                        data.incomeTotal = UnitUtils.decimal2(data.incomeTotal + storeShiftPayment.amount);
                    }
                }
                // Computed even when the payment list is empty, in which case it is
                // receiveSpareCash minus reserveSpareCash.
                data.handOverCash = UnitUtils.decimal2(data.incomeCash - data.reserveSpareCash);
            }
            return data;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public ShiftData queryShiftData() throws MException {
        try {
            // A fresh join point per call, built from the shared static part, is what the advice
            // sees as the executing method.
            JoinPoint point = Factory.makeJP(queryShiftDataPart, this, this);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            // The order here must match the indexes QueryShiftDataClosure.run reads: service at 0,
            // join point at 1.
            Object[] state = {this, point};
            ProceedingJoinPoint proceedingPoint = new QueryShiftDataClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = monitorAnnotation;
            // The annotation is read from this method itself, so the value passed to the advice is
            // always the BUSINESS setting declared above.
            if (annotation == null) {
                annotation = ShiftQueryServiceImpl.class.getDeclaredMethod("queryShiftData")
                        .getAnnotation(Monitor.class);
                monitorAnnotation = annotation;
            }
            // The body runs only if aroundCheckMonitor proceeds on the closure; whatever the
            // advice returns is cast to ShiftData.
            return (ShiftData) aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // 原样抛出任意异常，不需声明受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
