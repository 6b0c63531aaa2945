/*
 * Keeps one statement-date record per business day and decides when each day's data may be
 * uploaded. A check fills in the display fields of the latest record, creates yesterday's record
 * when none exists, and then either deletes a latest record dated after yesterday or back-fills
 * every missing day up to yesterday. It then marks finished days that have no un-uploaded checkout
 * bills as uploadable and notifies the uploader. The two @Monitor methods build an AspectJ join
 * point and a closure holding this instance and their arguments, and MonitorAspect's around advice
 * runs the static body methods through that closure. The constructor lets AutowiredAspect fill the
 * DAO fields, which every body method reads.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.MonitorAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillStatementDateDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBillStatementDate;
import com.norrilio.model.service.IBillStatementDateService;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.TimeUtils;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@SuppressWarnings({"rawtypes", "unchecked"})
public class BillStatementDateServiceImpl implements IBillStatementDateService {
    // One day in milliseconds (24 × 60 × 60 × 1000). Statement dates are stepped forward by adding
    // it, and a date's previous day is found by subtracting it.
    private static final long DAY_MILLIS = 86400000L;
    // flags handed to AroundClosure.linkClosureAndJoinPoint
    private static final int CLOSURE_FLAGS = 69648;
    // Monitor annotation of checkBillDayFinish, read by reflection on the first call and reused
    // afterwards. The next field does the same for reverseCheckoutResetStatementDate.
    private static Annotation sCheckBillDayFinishMonitor;
    private static Annotation sReverseCheckoutMonitor;
    // Join-point descriptors built once by the static initializer; each constructor or advised
    // call makes a fresh JoinPoint from them.
    private static JoinPoint.StaticPart sConstructorPart = null;
    private static JoinPoint.StaticPart sCheckBillDayFinishPart = null;
    private static JoinPoint.StaticPart sReverseCheckoutPart = null;
    // Injected by AutowiredAspect during construction; the body methods dereference it without a
    // null check.
    @Autowired
    private IStoreBillStatementDateDao mBillStatementDateDao;
    @Autowired
    private IStoreBillDao mStoreBillDao;

    static {
        // Runs at class load, before any constructor or advised call can read the static parts.
        initStaticParts();
    }

    // Each signature is given as strings: modifiers, name, declaring type, parameter types,
    // parameter names, declared exceptions and return type.
    private static void initStaticParts() {
        Factory factory = new Factory("BillStatementDateServiceImpl.java", BillStatementDateServiceImpl.class);
        sConstructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.BillStatementDateServiceImpl", "", "",
                        ""), 26);
        sCheckBillDayFinishPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "checkBillDayFinish",
                        "com.norrilio.model.service.impl.BillStatementDateServiceImpl", "", "",
                        "com.norrilio.exception.MException", "void"), 39);
        sReverseCheckoutPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "reverseCheckoutResetStatementDate",
                        "com.norrilio.model.service.impl.BillStatementDateServiceImpl", "long", "date",
                        "com.norrilio.exception.MException", "void"), 81);
    }

    // The constructor-execution join point goes to AutowiredAspect so the @Autowired fields are
    // set before any method runs.
    public BillStatementDateServiceImpl() {
        JoinPoint point = Factory.makeJP(sConstructorPart, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    // Body of checkBillDayFinish, reached only through CheckBillDayFinishClosure inside the
    // monitor advice. Example: if yesterday is day D and the latest record is for D-3, the
    // back-fill inserts D-2, D-1 and D. If the latest record is already D, nothing is inserted or
    // deleted.
    static void checkBillDayFinishBody(BillStatementDateServiceImpl impl, JoinPoint point) throws MException {
        StoreBillStatementDate lastSBSD = impl.mBillStatementDateDao.getLastStoreBillStatementDate();
        // A latest record without a dayNumber is completed and saved first, and it still goes
        // through the date checks below.
        if (lastSBSD != null && CheckUtils.isEmpty(lastSBSD.dayNumber)) {
            impl.updateStoreBillStatementDate(lastSBSD);
        }
        LogUtils.d("StoreBillStatementDate:" + lastSBSD);
        if (lastSBSD == null) {
            // With no record at all, only yesterday is created; no earlier days are back-filled.
            StoreBillStatementDate added = impl.newStoreBillStatementDate(TimeUtils.yesterdayDateLong());
            DbUtils.insert(added);
        } else {
            if (lastSBSD.statementDate > TimeUtils.yesterdayDateLong()) {
                // A latest record dated later than yesterday, such as one for today, is removed,
                // using its statement date as the string id.
                DbUtils.deleteById(StoreBillStatementDate.class, String.valueOf(lastSBSD.statementDate));
                LogUtils.d("delete statementDate:" + lastSBSD);
            } else if (lastSBSD.statementDate < TimeUtils.yesterdayDateLong()) {
                impl.supplementDate(lastSBSD.statementDate);
            }
        }
        // Runs on every path, so days waiting for upload are rechecked even when no record changed
        // above.
        List<StoreBillStatementDate> canNotUploadList = impl.mBillStatementDateDao.getCanNotUploadStoreStatementDateList();
        LogUtils.d("canNotUploadList:" + canNotUploadList);
        // The upload is triggered only when at least one record was newly marked as uploadable.
        if (impl.accessCanNotUploadStatementDate(canNotUploadList)) {
            // 订单可以上传， 上传统计数据
            UploadObservable.getInstance().notifyUpload("KEY_BILL_STATEMENT_DATE");
        }
    }

    // The state array order {this, point} must match the slots CheckBillDayFinishClosure reads.
    // The linked ProceedingJoinPoint runs the closure when the advice proceeds.
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void checkBillDayFinish() throws MException {
        try {
            JoinPoint point = Factory.makeJP(sCheckBillDayFinishPart, this, this);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, point};
            ProceedingJoinPoint proceedingPoint = new CheckBillDayFinishClosure(state).linkClosureAndJoinPoint(CLOSURE_FLAGS);
            Annotation annotation = sCheckBillDayFinishMonitor;
            if (annotation == null) {
                // Looked up on first use; later calls take the cached field.
                annotation = BillStatementDateServiceImpl.class.getDeclaredMethod("checkBillDayFinish")
                        .getAnnotation(Monitor.class);
                sCheckBillDayFinishMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable throwable) {
            // Any Throwable from the advice or the body, checked or not, leaves unwrapped.
            throw rethrow(throwable);
        }
    }

    // Derives dayNumber from startTime and builds the formatted start and end strings, then saves
    // the record.
    private void updateStoreBillStatementDate(StoreBillStatementDate sbsd) throws MException {
        sbsd.dayNumber = TimeUtils.getDate2(sbsd.startTime);
        sbsd.startTimeString = TimeUtils.getDateTime(sbsd.startTime);
        sbsd.endTimeString = TimeUtils.getDateTime(sbsd.endTime);
        DbUtils.update(sbsd);
    }

    // 冲红订单需要重置statementDate
    static void reverseCheckoutResetStatementDateBody(BillStatementDateServiceImpl impl, long date,
            JoinPoint point) throws MException {
        // Body of reverseCheckoutResetStatementDate. A date at or after today's date returns at
        // once, so only past days are reset; yesterday's date, for example, continues.
        if (date >= TimeUtils.nowDateLong()) {
            return;
        }
        StoreBillStatementDate sbsd = impl.mBillStatementDateDao.getStoreBillStatementDateByPrimaryKey(date);
        // A missing day is created with its start chained to the previous day's end. It is marked
        // uploadable at once, without the bill check that accessCanNotUploadStatementDate applies.
        if (sbsd == null) {
            sbsd = impl.newStoreBillStatementDate(date);
            sbsd.canUpload = true;
        }
        // On both paths, upload is cleared to 0 and insertOrUpdate stores the record, whether it
        // is new or existing.
        sbsd.upload = 0;
        DbUtils.insertOrUpdate(sbsd);
    }

    // Wraps the body the same way as checkBillDayFinish. The date is boxed with
    // Conversions.longObject for the join point arguments and for state slot 1, which
    // ReverseCheckoutResetStatementDateClosure unboxes.
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void reverseCheckoutResetStatementDate(long date) throws MException {
        try {
            JoinPoint point = Factory.makeJP(sReverseCheckoutPart, this, this, Conversions.longObject(date));
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, Conversions.longObject(date), point};
            ProceedingJoinPoint proceedingPoint = new ReverseCheckoutResetStatementDateClosure(state)
                    .linkClosureAndJoinPoint(CLOSURE_FLAGS);
            Annotation annotation = sReverseCheckoutMonitor;
            if (annotation == null) {
                annotation = BillStatementDateServiceImpl.class
                        .getDeclaredMethod("reverseCheckoutResetStatementDate", long.class).getAnnotation(Monitor.class);
                sReverseCheckoutMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void checkStatementDateTimeout(long statementDate) throws MException {
        // Zero means there is no date, so nothing is deleted.
        if (statementDate == 0) {
            return;
        }
        // Passes the day value of statementDate, and the value TimeUtils.getBeforeMonthLong gives
        // for three months, to the DAO's delete.
        long date = TimeUtils.getDateLong(statementDate);
        long time = TimeUtils.getBeforeMonthLong(statementDate, 3);
        LogUtils.d("checkStatementDateTimeout serverDate:" + date + " startDate:" + time);
        mBillStatementDateDao.deleteMoreThanStatementDate(time, date);
    }

    // Marks a listed record as uploadable when its endTime has passed and its start-to-end span
    // has no un-uploaded checkout bill, saving it at once. Returns true if any record changed; a
    // null or empty list returns false. Example: of three records, one ending in the future and
    // one with a pending bill are skipped, so only the third is saved and the result is true.
    private boolean accessCanNotUploadStatementDate(List<StoreBillStatementDate> list) throws MException {
        boolean hasSetTrue = false;
        if (CheckUtils.isEmpty(list)) {
            return hasSetTrue;
        }
        for (StoreBillStatementDate sbsd : list) {
            if (sbsd.endTime > TimeUtils.nowLong()) {
                continue;
            }
            // The stored time strings are preferred; when they are empty, the raw times are
            // formatted instead.
            String startDateTime = CheckUtils.isEmpty(sbsd.startTimeString)
                    ? TimeUtils.getDateTime(sbsd.startTime) :
                    sbsd.startTimeString;

            String endDateTime = CheckUtils.isEmpty(sbsd.endTimeString) ?
                    TimeUtils.getDateTime(sbsd.endTime) :
                    sbsd.endTimeString;
            if (mStoreBillDao.hasUnUploadCheckoutBillByCheckoutTimeSection(startDateTime, endDateTime)) {
                continue;
            }
            sbsd.canUpload = true;
            DbUtils.update(sbsd);
            LogUtils.d("accessCanNotUploadStatementDate:" + sbsd);
            hasSetTrue = true;
        }
        return hasSetTrue;
    }

    // Inserts a record for every day after lastStatementDate up to and including yesterday.
    // Example: with the normalized last date at yesterday minus three days, the loop inserts three
    // records and stops once nextSD passes yesterday.
    private void supplementDate(long lastStatementDate) throws MException {
        long yesterday = TimeUtils.yesterdayDateLong();
        LogUtils.d("yesterdayDate:" + yesterday + "  statementDate:" + lastStatementDate);
        if (lastStatementDate < yesterday) {
            // 补全
            long lastSD = TimeUtils.getDateLong(lastStatementDate);
            LogUtils.d("format statementDate:" + lastSD);
            long nextSD = lastSD + DAY_MILLIS;
            while (nextSD <= yesterday) {
                StoreBillStatementDate next = newStoreBillStatementDate(nextSD);
                DbUtils.insert(next);
                nextSD += DAY_MILLIS;
            }
        }
    }

    // Builds a record for the given date. Its start is the previous day's endTime, or 0 when that
    // day has no record, and its end is CommUtils.getBusinessEndTime for the date.
    private StoreBillStatementDate newStoreBillStatementDate(long statementDateLong) throws MException {
        StoreBillStatementDate lastSBSD = mBillStatementDateDao.getStoreBillStatementDateByPrimaryKey(statementDateLong - DAY_MILLIS);
        return BillBuilder.buildStoreBillStatementDate(statementDateLong, lastSBSD != null ? lastSBSD.endTime : 0L,
                CommUtils.getBusinessEndTime(statementDateLong));
    }

    // rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the same object is thrown. The RuntimeException
        // return type lets callers write throw rethrow(...), so the catch block ends in a throw.
        throw (T) thrown;
    }
}
