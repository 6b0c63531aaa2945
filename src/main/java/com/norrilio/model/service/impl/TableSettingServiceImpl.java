/*
 * Manages a store's dining tables: it adds single or batched tables, updates and deletes them, and
 * reads the last table ID, calling the remote API first and then mirroring the change into the
 * local database. Each public interface method builds a JoinPoint from a static part prepared at
 * class load. It packs itself, its argument and that join point into a closure and hands the
 * closure, with its cached @Monitor annotation, to MonitorAspect.aroundCheckMonitor. The closure
 * calls the matching static body method, which reads the DAO fields that AutowiredAspect fills in
 * the constructor. Throwables leave every method through rethrow as the same object.
 */
package com.norrilio.model.service.impl;

import com.google.common.collect.Lists;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.MonitorAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.setting.TableSettingDeleteVo;
import com.norrilio.controller.entity.setting.TableSettingStopVo;
import com.norrilio.controller.entity.setting.TableSettingVo;
import com.norrilio.controller.entity.table.TableAdd;
import com.norrilio.controller.entity.table.TableBatchAddVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.ITableSettingService;
import com.norrilio.support.validated.ValidatedResult;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class TableSettingServiceImpl implements ITableSettingService {

    private static Annotation getLastTableIdMonitor;
    private static Annotation addTableMonitor;
    private static Annotation addBatchTableMonitor;
    private static Annotation updateTableMonitor;
    private static Annotation deleteTableMonitor;
    private static Annotation stopTableMonitor;

    /**
     * Join point descriptions for the constructor and each public method, built once by
     * initJoinPoints; these '= null' initializers come before the static block, and static
     * initializers run in textual order, so moving the block above them would reset every part to
     * null.
     */
    private static JoinPoint.StaticPart constructorPart = null;
    private static JoinPoint.StaticPart getLastTableIdPart = null;
    private static JoinPoint.StaticPart addTablePart = null;
    private static JoinPoint.StaticPart addBatchTablePart = null;
    private static JoinPoint.StaticPart updateTablePart = null;
    private static JoinPoint.StaticPart deleteTablePart = null;
    private static JoinPoint.StaticPart stopTablePart = null;

    /**
     * Set by AutowiredAspect during construction; the static body methods reach it through their
     * service parameter to find a table's unchecked-out bills.
     */
    @Autowired
    private IStoreBillDao mStoreBillDao;

    /**
     * Read by getLastTableIdBody through the service parameter.
     */
    @Autowired
    private IStoreTableDao mStoreTableDao;

    static {
        // Runs at class load, before any constructor or public method asks Factory.makeJP for a
        // join point built from these parts.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Every signature made here is tied to this class; each part records the kind (constructor
        // or method execution), declaring type, parameter types and names, the declared MException
        // and the return type.
        Factory factory = new Factory("TableSettingServiceImpl.java", TableSettingServiceImpl.class);
        constructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.TableSettingServiceImpl", "", "", ""),
                34);
        getLastTableIdPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getLastTableId", "com.norrilio.model.service.impl.TableSettingServiceImpl",
                "", "", "com.norrilio.exception.MException", "int"), 45);
        addTablePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addTable", "com.norrilio.model.service.impl.TableSettingServiceImpl",
                "com.norrilio.controller.entity.setting.TableSettingVo", "setting", "com.norrilio.exception.MException",
                "void"), 51);
        addBatchTablePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addBatchTable", "com.norrilio.model.service.impl.TableSettingServiceImpl",
                "com.norrilio.controller.entity.table.TableBatchAddVo", "addVo", "com.norrilio.exception.MException",
                "void"), 79);
        updateTablePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateTable", "com.norrilio.model.service.impl.TableSettingServiceImpl",
                "com.norrilio.controller.entity.setting.TableSettingVo", "setting", "com.norrilio.exception.MException",
                "void"), 106);
        deleteTablePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteTable", "com.norrilio.model.service.impl.TableSettingServiceImpl",
                "com.norrilio.controller.entity.setting.TableSettingDeleteVo", "setting",
                "com.norrilio.exception.MException", "void"), 132);
        stopTablePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "stopTable", "com.norrilio.model.service.impl.TableSettingServiceImpl",
                "com.norrilio.controller.entity.setting.TableSettingStopVo", "setting", "com.norrilio.exception.MException",
                "void"), 153);
    }

    public TableSettingServiceImpl() {
        // The new instance is passed as both this and target, so the aspect call below has the
        // object whose @Autowired DAO fields it sets.
        JoinPoint joinPoint = Factory.makeJP(constructorPart, this, this);
        // injects the @Autowired fields
        AutowiredAspect.aspectOf().beforeConstructor(joinPoint);
    }

    /**
     * 获取桌台的最后一个TableID
     */
    static final int getLastTableIdBody(TableSettingServiceImpl service, JoinPoint joinPoint) {
        try {
            // The DAO's last table ID is turned into an int by ParseUtils.parseInt; the closure
            // boxes it and getLastTableId unboxes it again.
            return ParseUtils.parseInt(service.mStoreTableDao.getStoreTableLastTableId());
        } catch (Throwable thrown) {
            // rethrow always throws; writing throw in front of it lets the method end without a
            // return after the catch.
            throw rethrow(thrown);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public int getLastTableId() throws MException {
        try {
            // A fresh join point is built on every call, carrying this as both this and target.
            JoinPoint joinPoint = Factory.makeJP(getLastTableIdPart, this, this);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            // The order must match the casts in GetLastTableIdClosure.run: the service first, then
            // the join point.
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceeding = new GetLastTableIdClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = getLastTableIdMonitor;
            // The annotation is looked up by reflection only while the cache is null, so later
            // calls skip getDeclaredMethod.
            if (annotation == null) {
                annotation = TableSettingServiceImpl.class.getDeclaredMethod("getLastTableId")
                        .getAnnotation(Monitor.class);
                getLastTableIdMonitor = annotation;
            }
            // Whatever Object the aspect returns is unboxed to int with Conversions.intValue.
            return Conversions.intValue(aspect.aroundCheckMonitor(proceeding, (Monitor) annotation));
        } catch (Throwable thrown) {
            // Any throwable, including an MException or a NoSuchMethodException from
            // getDeclaredMethod, is rethrown as the same object.
            throw rethrow(thrown);
        }
    }

    static final void addTableBody(TableSettingServiceImpl service, TableSettingVo setting, JoinPoint joinPoint) {
        try {
            // The setting is checked before any remote or local step.
            ValidatedResult.verify(setting);
            int storeId = StoreCache.getStoreId();

            Result result = null;
            try {
                // The remote add comes before the local insert, so when it fails the local table
                // is left untouched.
                result = Api.tableAddSync(storeId, setting.tableID, setting.tableName, setting.tableAreaID, setting.seatsNum);
                if (!ResultHelper.isSuccess(result)) {
                    // An unsuccessful result becomes an MException; this one, like any MException
                    // from the API call, is printed, rebuilt by MExceptionBuilder.buildException
                    // and thrown.
                    throw MExceptionBuilder.buildException(result);
                }
            }catch (MException ex)  {
                ex.printStackTrace();
                throw MExceptionBuilder.buildException(ex);
            }

            // 本地桌台表
            StoreTable storeTable = new StoreTable();
            // The local row takes the same ID, name, area and seat count that were sent to the
            // API.
            storeTable.TableID = setting.tableID;
            storeTable.TableName = setting.tableName;
            storeTable.TableAreaID = setting.tableAreaID;
            storeTable.seatsNum = setting.seatsNum;

            // TableState is 0 when the table has no unchecked-out bills and 1 otherwise; for
            // example, a table ID that already has one open bill is inserted with state 1.
            storeTable.TableState = CheckUtils.isEmpty(service.mStoreBillDao.getUnCheckoutBillVoListByTableID(storeTable.TableID)) ? 0 : 1;
            DbUtils.insert(storeTable);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void addTable(TableSettingVo setting) throws MException {
        try {
            JoinPoint joinPoint = Factory.makeJP(addTablePart, this, this, setting);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            // The order must match the casts in AddTableClosure.run: the service, the setting,
            // then the join point.
            Object[] state = {this, setting, joinPoint};
            ProceedingJoinPoint proceeding = new AddTableClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = addTableMonitor;
            if (annotation == null) {
                annotation = TableSettingServiceImpl.class.getDeclaredMethod("addTable", TableSettingVo.class)
                        .getAnnotation(Monitor.class);
                addTableMonitor = annotation;
            }
            // The aspect's return value is ignored because addTableBody is void and the closure
            // returns null.
            aspect.aroundCheckMonitor(proceeding, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void addBatchTableBody(TableSettingServiceImpl service, TableBatchAddVo addVo, JoinPoint joinPoint) {
        try {
            ValidatedResult.verify(addVo);
            int storeId = StoreCache.getStoreId();

            // The whole list goes to the remote API in one call; local rows are built only after
            // that call succeeds.
            Result result = Api.tableBatchAddSync(storeId, addVo.tableAddList);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }

            // 本地表
            List<StoreTable> storeTableList = Lists.newArrayList();
            StoreTable storeTable = null;
            // One local row is built per entry, in list order; an empty list leads to an
            // insertBatch call with an empty list.
            for (TableAdd tableAdd : addVo.tableAddList) {
                // A new StoreTable is needed for each entry because the list keeps every instance.
                storeTable = new StoreTable();
                storeTable.TableAreaID = tableAdd.tableAreaID;
                storeTable.TableID = tableAdd.tableID;
                storeTable.TableName = tableAdd.tableName;
                storeTable.seatsNum = tableAdd.seatsNum;

                // Each table's state is looked up on its own: 0 without unchecked-out bills, 1
                // with any.
                storeTable.TableState = CheckUtils.isEmpty(service.mStoreBillDao.getUnCheckoutBillVoListByTableID(storeTable.TableID)) ? 0 : 1;
                storeTableList.add(storeTable);
            }

            // All rows are written in one batch after the loop, so if a bill lookup throws
            // partway, no local rows have been inserted.
            DbUtils.insertBatch(storeTableList);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void addBatchTable(TableBatchAddVo addVo) throws MException {
        try {
            JoinPoint joinPoint = Factory.makeJP(addBatchTablePart, this, this, addVo);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            // The order must match the casts in AddBatchTableClosure.run: the service, the
            // TableBatchAddVo, then the join point.
            Object[] state = {this, addVo, joinPoint};
            ProceedingJoinPoint proceeding = new AddBatchTableClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = addBatchTableMonitor;
            if (annotation == null) {
                annotation = TableSettingServiceImpl.class.getDeclaredMethod("addBatchTable", TableBatchAddVo.class)
                        .getAnnotation(Monitor.class);
                addBatchTableMonitor = annotation;
            }
            // The aspect's return value is ignored because the closure returns null for this void
            // method.
            aspect.aroundCheckMonitor(proceeding, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void updateTableBody(TableSettingServiceImpl service, TableSettingVo setting, JoinPoint joinPoint) {
        try {
            // The setting is checked before the remote update is attempted.
            ValidatedResult.verify(setting);
            int storeId = StoreCache.getStoreId();

            // 远程
            Result result = null;
            try {
                // The remote update comes first; a failure is rebuilt into an MException and stops
                // before the local row is touched.
                result = Api.tableUpdateSync(storeId, setting.tableID, setting.tableName, setting.tableAreaID, setting.seatsNum);
                if (!ResultHelper.isSuccess(result)) {
                    throw MExceptionBuilder.buildException(result);
                }
            }catch (MException ex) {
                ex.printStackTrace();
                throw MExceptionBuilder.buildException(ex);
            }

            // 本地数据库
            StoreTable storeTable = new StoreTable();
            // The row sent to DbUtils.update carries the same ID, name, area and seat count as the
            // remote call.
            storeTable.TableID = setting.tableID;
            storeTable.TableName = setting.tableName;
            storeTable.TableAreaID = setting.tableAreaID;
            storeTable.seatsNum = setting.seatsNum;

            DbUtils.update(storeTable);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void updateTable(TableSettingVo setting) throws MException {
        try {
            JoinPoint joinPoint = Factory.makeJP(updateTablePart, this, this, setting);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            // The order must match the casts in UpdateTableClosure.run: the service, the setting,
            // then the join point.
            Object[] state = {this, setting, joinPoint};
            ProceedingJoinPoint proceeding = new UpdateTableClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = updateTableMonitor;
            if (annotation == null) {
                annotation = TableSettingServiceImpl.class.getDeclaredMethod("updateTable", TableSettingVo.class)
                        .getAnnotation(Monitor.class);
                updateTableMonitor = annotation;
            }
            // The aspect's return value is ignored because updateTableBody is void.
            aspect.aroundCheckMonitor(proceeding, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void deleteTableBody(TableSettingServiceImpl service, TableSettingDeleteVo setting, JoinPoint joinPoint) {
        try {
            ValidatedResult.verify(setting);
            int storeId = StoreCache.getStoreId();

            Result result = null;
            try {
                // Only the table ID is sent to the remote delete; after a successful result, the
                // local StoreTable with that ID is removed.
                result = Api.tableDeleteSync(storeId, setting.tableID);
                if (!ResultHelper.isSuccess(result)) {
                    throw MExceptionBuilder.buildException(result);
                }
            }catch (MException ex) {
                ex.printStackTrace();
                throw MExceptionBuilder.buildException(ex);
            }

            // 本地
            DbUtils.deleteById(StoreTable.class, setting.tableID);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void deleteTable(TableSettingDeleteVo setting) throws MException {
        try {
            JoinPoint joinPoint = Factory.makeJP(deleteTablePart, this, this, setting);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            // The order must match the casts in DeleteTableClosure.run: the service, the delete
            // request, then the join point.
            Object[] state = {this, setting, joinPoint};
            ProceedingJoinPoint proceeding = new DeleteTableClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = deleteTableMonitor;
            if (annotation == null) {
                annotation = TableSettingServiceImpl.class.getDeclaredMethod("deleteTable", TableSettingDeleteVo.class)
                        .getAnnotation(Monitor.class);
                deleteTableMonitor = annotation;
            }
            // The aspect's return value is ignored because deleteTableBody is void.
            aspect.aroundCheckMonitor(proceeding, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void stopTableBody(TableSettingServiceImpl service, TableSettingStopVo setting, JoinPoint joinPoint) {
        try {
            // Only validates the request; no remote call or local write follows in this method.
            ValidatedResult.verify(setting);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void stopTable(TableSettingStopVo setting) throws MException {
        try {
            JoinPoint joinPoint = Factory.makeJP(stopTablePart, this, this, setting);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            // The order must match the casts in StopTableClosure.run: the service, the stop
            // request, then the join point.
            Object[] state = {this, setting, joinPoint};
            ProceedingJoinPoint proceeding = new StopTableClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = stopTableMonitor;
            if (annotation == null) {
                annotation = TableSettingServiceImpl.class.getDeclaredMethod("stopTable", TableSettingStopVo.class)
                        .getAnnotation(Monitor.class);
                stopTableMonitor = annotation;
            }
            // The aspect's return value is ignored because stopTableBody is void.
            aspect.aroundCheckMonitor(proceeding, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each throw rethrow(...) call, T is inferred as RuntimeException, so a checked
        // Throwable passes through unwrapped; the RuntimeException return type exists only so
        // callers can write throw.
        throw (T) thrown;
    }
}
