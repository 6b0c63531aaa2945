/*
 * Runs the shift hand-over and manages the open shift record. shift wraps shiftBody in the Monitor
 * advice through a ShiftClosure, and the body passes the data through a chain that performs the
 * hand-over and then prints the front-desk slip before upload notifications go out. checkShiftOn
 * guarantees an open StoreShift row, creating one if needed, and the spare-cash setters edit that
 * row through it. startPrint fetches print data remotely and prints it, and DAO fields come from
 * the constructor's aspect call.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.MonitorAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.ShiftData;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreShiftDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ShiftPrintDataRsp;
import com.norrilio.model.service.IShiftService;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.shift.ShiftFrontPrintHandler;
import com.norrilio.model.service.chain.shift.ShiftHandler;
import com.norrilio.model.service.chain.shift.ShiftParam;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintShiftVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.TimeUtils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 交班服务
 */
public class ShiftServiceImpl implements IShiftService {
    private static Annotation monitorAnnotation;
    private static JoinPoint.StaticPart constructorPart = null;
    private static JoinPoint.StaticPart shiftPart = null;
    @Autowired
    private IStoreShiftDao mStoreShiftDao;
    @Autowired
    private IStoreBillDao mStoreBillDao;

    static {
        initStaticParts();
    }

    // 切面所需的连接点静态信息
    private static void initStaticParts() {
        // Runs once from the static block so the parts are ready before any constructor or shift
        // call uses them.
        Factory factory = new Factory("ShiftServiceImpl.java", ShiftServiceImpl.class);
        constructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.ShiftServiceImpl", "", "", ""), 40);
        shiftPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "shift", "com.norrilio.model.service.impl.ShiftServiceImpl",
                "com.norrilio.controller.entity.ShiftData", "data", "com.norrilio.exception.MException",
                "com.norrilio.model.service.template.entity.PrintShiftVo"), 52);
    }

    /**
     * checkShiftOn and getUnShiftStoreBillFirstTime read the DAO fields that beforeConstructor
     * fills here.
     */
    public ShiftServiceImpl() {
        JoinPoint point = Factory.makeJP(constructorPart, this, this);
        // 注入 @Autowired 字段
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    /**
     * Called from ShiftClosure.run with the service and data taken from its state array; the
     * service and point arguments are not read.
     */
    static final PrintShiftVo shiftBody(ShiftServiceImpl service, ShiftData data, JoinPoint point) {
        try {
            final ShiftParam param = new ShiftParam();
            param.data = data;
            // A null data throws NullPointerException here, before any handler runs, and it
            // reaches the caller unwrapped through rethrow.
            param.shift = data.shift;
            // 构建交班责任链
            HandlerChain<ShiftParam> handlerChain = new HandlerChain<>();
            // 交班操作
            handlerChain.addHandler(new ShiftHandler());
            // 打印前台交班单
            handlerChain.addHandler(new ShiftFrontPrintHandler());
            // 执行交班操作
            handlerChain.doHandler(param);
            // 通知上传交班和开单等
            UploadObservable.getInstance().notifyUpload("KEY_SHIFT");
            UploadObservable.getInstance().notifyUpload("KEY_BILL");
            // Returns whatever the handlers stored in param.printShift.
            return param.printShift;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * 交班
     *
     * @param data 交班数据
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public PrintShiftVo shift(ShiftData data) throws MException {
        try {
            // data is included as the join point argument, so the advice can see what was passed
            // in.
            JoinPoint point = Factory.makeJP(shiftPart, this, this, data);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            // The order must match what ShiftClosure.run reads: service at 0, data at 1, join
            // point at 2.
            Object[] state = {this, data, point};
            ProceedingJoinPoint proceedingPoint = new ShiftClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = monitorAnnotation;
            if (annotation == null) {
                annotation = ShiftServiceImpl.class.getDeclaredMethod("shift", ShiftData.class)
                        .getAnnotation(Monitor.class);
                monitorAnnotation = annotation;
            }
            // shiftBody runs only if the advice proceeds; its result, or whatever the advice
            // returns, is cast to PrintShiftVo.
            return (PrintShiftVo) aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * 检查账号当前是否为上班状态，若未上班，自动上班
     */
    @Override
    public StoreShift checkShiftOn() throws MException {
        // Always returns an open shift, either the stored one, repaired if needed, or a newly
        // inserted one, so callers can edit it without a null check.
        StoreShift storeShift = mStoreShiftDao.getStoreShiftOn();
        LogUtils.d("checkShiftOn:" + storeShift);
        if (storeShift != null) {
            // 上班单缺少上班时间时补上
            if (CheckUtils.isEmpty(storeShift.onDutyTime)) {
                storeShift.onDutyTime = getUnShiftStoreBillFirstTime();
                // Each change to an existing shift row here decrements IsUploaded before
                // DbUtils.update writes it, as the spare-cash setters also do.
                storeShift.IsUploaded--;
                DbUtils.update(storeShift);
            }
            return storeShift;
        }
        // Only ShiftID and onDutyTime are set, so spare-cash amounts start at StoreShift's
        // defaults.
        StoreShift shift = new StoreShift();
        // 交班单ID
        shift.ShiftID = IdUtils.newId();
        // 找个未交班单的第一张订单时间为上班单的上班时间，无则本地现在时间
        shift.onDutyTime = getUnShiftStoreBillFirstTime();
        // 插入数据库
        DbUtils.insert(shift);
        LogUtils.d("checkShiftOn insert:" + shift);
        return shift;
    }

    /**
     * 修改领取备用金
     *
     * @param receiveSpareCash 领取备用金
     */
    @Override
    public void changeReceiveSpareCash(double receiveSpareCash) throws MException {
        // checkShiftOn may itself insert or update the shift row before this change is applied.
        final StoreShift shift = checkShiftOn();
        shift.receiveSpareCash = receiveSpareCash;
        shift.IsUploaded--;
        DbUtils.update(shift);
        // Notifying after the update means the upload sees the new amount already stored.
        UploadObservable.getInstance().notifyUpload("KEY_SHIFT");
    }

    /**
     * 修改预留备用金
     *
     * @param reserveSpareCash 预留备用金
     */
    @Override
    public void changeReserveSpareCash(double reserveSpareCash) throws MException {
        final StoreShift shift = checkShiftOn();
        shift.reserveSpareCash = reserveSpareCash;
        shift.IsUploaded--;
        DbUtils.update(shift);
        UploadObservable.getInstance().notifyUpload("KEY_SHIFT");
    }

    @Override
    public PrintShiftVo startPrint(String shiftId, Boolean withDetail, Boolean withSummary) throws MException {
        final ShiftPrintDataRsp shiftPrintDataRsp = Api.getShiftPrintData(StoreCache.getStoreId(), shiftId,
                BooleanEnum.toInt(withDetail), BooleanEnum.toInt(withSummary));
        // A failed response becomes an MException, and nothing is built or printed.
        if (ResultHelper.isFailed(shiftPrintDataRsp)) {
            throw MExceptionBuilder.buildException(shiftPrintDataRsp);
        }
        final PrintShiftVo printShiftVo = PrintTemplateBuilder.buildPrintShift(shiftPrintDataRsp.data);
        // The slip is printed before returning, so a print failure propagates and the caller gets
        // no PrintShiftVo.
        PrintTemplateFactory.newShiftTemplate(printShiftVo).print();
        return printShiftVo;
    }

    /**
     * 获得最早未交班订单的时间
     *
     * @return 最早未交班订单的时间
     */
    private String getUnShiftStoreBillFirstTime() throws MException {
        // An empty or null result falls back to the local current time, so a shift never gets an
        // empty onDutyTime from here.
        String unShiftStoreBillFirstTime = mStoreBillDao.getUnShiftStoreBillFirstTime();
        // 没有未交班订单则本地时间
        return CheckUtils.isEmpty(unShiftStoreBillFirstTime) ? TimeUtils.nowDateTime() : unShiftStoreBillFirstTime;
    }

    // 原样抛出任意异常，不需声明受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
