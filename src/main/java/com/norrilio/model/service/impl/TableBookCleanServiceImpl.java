/*
 * Cancels stored table bookings whose hold time has run out, first on the server and then locally.
 * startCleanBook goes through MonitorAspect using a closure and a cached @Monitor annotation, and
 * startCleanBookBody scans every stored booking and calls cancelBook for each expired one.
 * cancelBook cancels the booking on the server and, when the table holds at most one booking,
 * resets the table's booking state and posts a TableChangeEvent. It then deletes the local booking
 * row.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.MonitorAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreTableBookDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.http.Api;
import com.norrilio.model.service.ITableBookCleanService;
import com.norrilio.support.eventBus.TableChangeEvent;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TableBookCleanServiceImpl implements ITableBookCleanService {
    // startCleanBook 上 @Monitor 注解的缓存
    private static Annotation startCleanBookMonitor;
    private static JoinPoint.StaticPart constructorPart = null;
    private static JoinPoint.StaticPart startCleanBookPart = null;
    /**
     * Not assigned anywhere in this class; the constructor hands the instance to AutowiredAspect
     * before these fields are read.
     */
    @Autowired
    private IStoreTableBookDao mStoreTableBookDao;
    @Autowired
    private IStoreTableDao mStoreTableDao;

    static {
        initJoinPoints();
    }

    // 构造切面连接点的静态描述
    private static void initJoinPoints() {
        Factory factory = new Factory("TableBookCleanServiceImpl.java", TableBookCleanServiceImpl.class);
        constructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.TableBookCleanServiceImpl", "", "", ""),
                27);
        startCleanBookPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startCleanBook", "com.norrilio.model.service.impl.TableBookCleanServiceImpl",
                "", "", "com.norrilio.exception.MException", "void"), 38);
    }

    public TableBookCleanServiceImpl() {
        JoinPoint joinPoint = Factory.makeJP(constructorPart, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(joinPoint);
    }

    // startCleanBook 的实际逻辑：取消已超过保留时间的预订
    static final void startCleanBookBody(TableBookCleanServiceImpl impl, JoinPoint joinPoint) {
        try {
            List<TableBookVo> list = impl.mStoreTableBookDao.getTableBookVoList();
            LogUtils.d("tableBookVoList:" + list);
            // An empty or null list ends the run with nothing done.
            if (CheckUtils.isEmpty(list)) {
                return;
            }
            for (TableBookVo tableBookVo : list) {
                // The current time is read again for each booking, so later bookings in a long
                // loop are checked against a later time.
                long now = TimeUtils.nowLong();
                // ReserveTime is in hours and becomes milliseconds, and 60L keeps the product in
                // long. For example, a ReserveTime of "2" adds 7,200,000 ms, so the booking is
                // cancelled only once now is strictly past its arrival time plus two hours.
                if (now > TimeUtils.get(tableBookVo.ArriveTime) + (ParseUtils.parseInt(tableBookVo.ReserveTime) * 60L * 60 * 1000)) {
                    // A failure in cancelBook ends the loop, so later bookings in the list are not
                    // handled on this run.
                    impl.cancelBook(tableBookVo);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void startCleanBook() throws MException {
        try {
            JoinPoint joinPoint = Factory.makeJP(startCleanBookPart, this, this);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint =
                    new TableBookCleanServiceImpl$StartCleanBookClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = startCleanBookMonitor;
            if (annotation == null) {
                annotation = TableBookCleanServiceImpl.class.getDeclaredMethod("startCleanBook")
                        .getAnnotation(Monitor.class);
                startCleanBookMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingJoinPoint, (Monitor) annotation);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void cancelBook(TableBookVo tableBookVo) throws MException {
        int storeID = StoreCache.getStoreId();
        try {
            // The server is cancelled first; if that throws, the local booking and the table state
            // stay unchanged.
            Api.cancelBookSync(storeID, tableBookVo.BookID);
        } catch (MException e) {
            e.printStackTrace();
            // Rethrown as a new MException that keeps the code and message.
            throw new MException(e.getCode(), e.getMessage());
        }
        // Read before the booking row is deleted below, so the count still includes this booking
        // if it is stored. A size of one or less means no other booking remains on the table.
        List<TableBookVo> tableBookVoList = this.mStoreTableBookDao.getTableBookVoListByTableID(tableBookVo.TableID);
        if (CheckUtils.isEmpty(tableBookVoList) || tableBookVoList.size() <= 1) {
            this.mStoreTableDao.updateStoreTableBookState(tableBookVo.TableID, 0);
            EventBusUtils.post(new TableChangeEvent());
        }
        // Removed last, after the table-state check that depends on the row still being there.
        this.mStoreTableBookDao.deleteStoreTableBookByPrimaryKey(tableBookVo.BookID);
    }

    // 不经声明直接抛出任意异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Rethrows any Throwable unwrapped; callers write throw sneakyThrow(t) so that the
        // compiler sees the method end.
        throw (T) thrown;
    }
}
