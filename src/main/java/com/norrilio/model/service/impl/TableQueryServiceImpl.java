/*
 * Reads table areas, tables, bills and bookings through local DAOs and assembles them into view
 * objects. Both public queries build a join point and a closure and pass them with the cached
 * @Monitor annotation to MonitorAspect.aroundCheckMonitor. The closure leads to a static body
 * method that reads the DAO fields through the instance it is given. Those fields carry @Autowired
 * and are never assigned in this class, and the constructor hands each new instance to
 * AutowiredAspect. The area query also counts empty, in-use and booked tables and groups tables
 * under their area.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.MonitorAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.constant.res.TableSortTypeEnum;
import com.norrilio.controller.entity.TableAreaVo;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.controller.entity.table.TableAreaListResult;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreQrDishesOrderDao;
import com.norrilio.model.dao.IStoreTableAreaDao;
import com.norrilio.model.dao.IStoreTableBookDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.service.ITableQueryService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SPUtils;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TableQueryServiceImpl implements ITableQueryService {
    private static Annotation sQueryTableAreaListAnnotation;
    private static Annotation sQueryTableBookListAnnotation;
    private static JoinPoint.StaticPart sConstructorPart = null;
    private static JoinPoint.StaticPart sQueryTableAreaListPart = null;
    private static JoinPoint.StaticPart sQueryTableBookListPart = null;

    /**
     * None of the DAO fields is assigned in this class. If one is still null when a query runs,
     * the body fails with NullPointerException.
     */
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreQrDishesOrderDao mStoreQrDishesOrderDao;
    @Autowired
    private IStoreTableAreaDao mStoreTableAreaDao;
    @Autowired
    private IStoreTableDao mStoreTableDao;
    @Autowired
    private IStoreTableBookDao mStoreTableBookDao;

    static {
        initStaticParts();
    }

    // Join point metadata used by the aspects
    private static void initStaticParts() {
        Factory factory = new Factory("TableQueryServiceImpl.java", TableQueryServiceImpl.class);
        sConstructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.TableQueryServiceImpl", "", "", ""), 35);
        sQueryTableAreaListPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "queryTableAreaList", "com.norrilio.model.service.impl.TableQueryServiceImpl",
                "", "", "com.norrilio.exception.MException", "com.norrilio.controller.entity.table.TableAreaListResult"),
                58);
        sQueryTableBookListPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "queryTableBookListByTableId",
                "com.norrilio.model.service.impl.TableQueryServiceImpl", "java.lang.String", "tableId",
                "com.norrilio.exception.MException", "java.util.List"), 109);
    }

    public TableQueryServiceImpl() {
        JoinPoint point = Factory.makeJP(sConstructorPart, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    static final TableAreaListResult queryTableAreaListBody(TableQueryServiceImpl impl, JoinPoint point) {
        try {
            // Created first so every early return yields a result object, never null.
            TableAreaListResult result = new TableAreaListResult();

            //查询区域列表
            List<TableAreaVo> tableAreaVoList = impl.mStoreTableAreaDao.getTableAreaVoList();
            // With no areas, tables are never queried, tableAreaList stays unset and the counters
            // stay untouched.
            if (CheckUtils.isEmpty(tableAreaVoList))
                return result;
            result.tableAreaList = tableAreaVoList;

            //查询桌位列表
            List<TableVo> tableVoList;
            // Only the TABLE_NAME id selects ordering by name. Any other stored value uses
            // getTableVoList.
            if (SPUtils.getInt(null, "TABLE_SORT_TYPE") == TableSortTypeEnum.TABLE_NAME.getId())
                tableVoList = impl.mStoreTableDao.getTableVoListOrderByTableName();
            else
                tableVoList = impl.mStoreTableDao.getTableVoList();
            // Areas are returned without table lists or counts.
            if (CheckUtils.isEmpty(tableVoList))
                return result;

            //组装餐桌
            boolean autoConfirm = QrOrderConfigCache.autoConfirm();
            for (TableVo tableVo : tableVoList) {
                // Only in-use tables (state 1) get their bills that are not yet checked out
                // loaded.
                if (tableVo.TableState == 1)
                    tableVo.tableBillList = impl.mStoreBillDao.getUnCheckoutTableBillListByTableID(tableVo.TableID);

                // Pending QR orders (state 0) are counted only when auto-confirm is off; otherwise
                // qrOrderCount stays unset.
                if (!autoConfirm)
                    tableVo.qrOrderCount = impl.mStoreQrDishesOrderDao.getQrDishesOrderCountByTableIdAndState(tableVo.TableID, 0);

                // TableState and BookState are counted separately, so a table can add to both
                // usingTableCount and bookingTableCount. For example, states 0,1,1 with one table
                // booked give empty 1, using 2, booking 1.
                if (tableVo.TableState == 0)
                    result.emptyTableCount++;
                if (tableVo.TableState == 1)
                    result.usingTableCount++;
                if (tableVo.BookState == 1)
                    result.bookingTableCount++;
            }

            //组装区域
            Map<String, List<TableVo>> tableMap = ParseUtils.parseToStringListMap(tableVoList, "TableAreaID");
            for (TableAreaVo tableAreaVo : tableAreaVoList)
                tableAreaVo.tableList = tableMap.get(tableAreaVo.TableAreaID);

            return result;
        } catch (Throwable throwable) {
            // DAO or reflection failures pass through unchanged.
            throw rethrow(throwable);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public TableAreaListResult queryTableAreaList() throws MException {
        try {
            JoinPoint point = Factory.makeJP(sQueryTableAreaListPart, this, this);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] args = {this, point};
            // The array holds only this and the join point, since the query takes no arguments.
            ProceedingJoinPoint proceedingPoint = new TableQueryServiceImpl$AjcClosure1(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = sQueryTableAreaListAnnotation;
            if (annotation == null) {
                annotation = TableQueryServiceImpl.class.getDeclaredMethod("queryTableAreaList")
                        .getAnnotation(Monitor.class);
                sQueryTableAreaListAnnotation = annotation;
            }
            // The cast assumes the aspect returns the body's TableAreaListResult unchanged.
            return (TableAreaListResult) aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final List<TableBookVo> queryTableBookListByTableIdBody(TableQueryServiceImpl impl, String TableID, JoinPoint point) {
        try {
            // The table id is passed as is. What a null id returns is up to the DAO.
            List<TableBookVo> tableBookVoList = impl.mStoreTableBookDao.getTableBookVoListByTableID(TableID);
            // When CheckUtils.isEmpty reports nothing found, the DAO's own value is returned
            // unchanged.
            if (CheckUtils.isEmpty(tableBookVoList))
                return tableBookVoList;

            for (TableBookVo tableBookVo : tableBookVoList) {
                // The booking id is used as the bill's primary key, and also as its bill id for
                // the items below.
                tableBookVo.bill = impl.mStoreBillDao.getBillVoByPrimaryKey(tableBookVo.BookID);
                // Bookings without a bill keep bill null and skip item loading.
                if (tableBookVo.bill == null)
                    continue;

                tableBookVo.bill.billItemList = impl.mStoreBillItemDao.getBillItemVoListByBillID(tableBookVo.BookID);
                // The raw item list is replaced by the converted list from
                // CommUtils.parseToBillItemVoList.
                tableBookVo.bill.billItemList = CommUtils.parseToBillItemVoList(tableBookVo.bill.billItemList);
            }
            return tableBookVoList;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public List<TableBookVo> queryTableBookListByTableId(String TableID) throws MException {
        try {
            JoinPoint point = Factory.makeJP(sQueryTableBookListPart, this, this, TableID);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] args = {this, TableID, point};
            // The array order is target, table id, join point, which
            // TableQueryServiceImpl$AjcClosure3.run expects.
            ProceedingJoinPoint proceedingPoint = new TableQueryServiceImpl$AjcClosure3(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = sQueryTableBookListAnnotation;
            if (annotation == null) {
                annotation = TableQueryServiceImpl.class.getDeclaredMethod("queryTableBookListByTableId", String.class)
                        .getAnnotation(Monitor.class);
                sQueryTableBookListAnnotation = annotation;
            }
            // The cast is unchecked, so element types are only checked once the list is read.
            return (List<TableBookVo>) aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
