/*
 * Saves, changes and removes table areas for the current store, calling the server first and
 * touching the local database only after the server reports success. Each public method builds an
 * AspectJ join point and packs itself, its argument and that join point into a closure. It passes
 * the closure and its @Monitor annotation to MonitorAspect.aroundCheckMonitor, and the matching
 * static *Body method does the real work when the aspect proceeds. The static join-point
 * descriptions are built once in the static initializer, and the annotations are read by
 * reflection on first use and then kept in static fields. Checked exceptions are rethrown
 * unchanged through sneakyThrow.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.MonitorAspect;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.TableAreaAttributeConfig;
import com.norrilio.controller.entity.setting.TableAreaSettingDeleteVo;
import com.norrilio.controller.entity.setting.TableAreaSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.ITableAreaSettingService;
import com.norrilio.support.validated.ValidatedResult;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 1.数据要先存入服务器，如果存储成功将数据缓存到本地
 * 2.修改时将数据存入服务器，再将本地数据更新。
 * 3.删除时将数据从服务器删除，若删除成功也将本地数据删除。
 */
public class TableAreaSettingServiceImpl implements ITableAreaSettingService {
    // 各方法上 @Monitor 注解的缓存
    private static Annotation addTableAreaMonitor;
    private static Annotation updateTableAreaMonitor;
    private static Annotation deleteTableAreaMonitor;
    /**
     * Static descriptions of the constructor and of each monitored method, set once by
     * initJoinPoints and reused by every call to build its runtime join point.
     */
    private static JoinPoint.StaticPart constructorPart = null;
    private static JoinPoint.StaticPart addTableAreaPart = null;
    private static JoinPoint.StaticPart updateTableAreaPart = null;
    private static JoinPoint.StaticPart deleteTableAreaPart = null;

    static {
        // Must run before any instance exists, because the constructor and every public method
        // read these static parts.
        initJoinPoints();
    }

    // 构造切面连接点的静态描述
    private static void initJoinPoints() {
        // Each signature gives its modifiers, name, declaring type, parameter type and name,
        // declared exception and return type as strings, and these must match the real members.
        Factory factory = new Factory("TableAreaSettingServiceImpl.java", TableAreaSettingServiceImpl.class);
        constructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.TableAreaSettingServiceImpl", "", "", ""),
                26);
        addTableAreaPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addTableArea", "com.norrilio.model.service.impl.TableAreaSettingServiceImpl",
                "com.norrilio.controller.entity.setting.TableAreaSettingVo", "setting", "com.norrilio.exception.MException",
                "void"), 31);
        updateTableAreaPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateTableArea",
                "com.norrilio.model.service.impl.TableAreaSettingServiceImpl",
                "com.norrilio.controller.entity.setting.TableAreaSettingVo", "setting", "com.norrilio.exception.MException",
                "void"), 58);
        deleteTableAreaPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteTableArea",
                "com.norrilio.model.service.impl.TableAreaSettingServiceImpl",
                "com.norrilio.controller.entity.setting.TableAreaSettingDeleteVo", "setting",
                "com.norrilio.exception.MException", "void"), 85);
    }

    public TableAreaSettingServiceImpl() {
        // Gives the new instance to AutowiredAspect through a constructor join point before the
        // constructor returns.
        JoinPoint joinPoint = Factory.makeJP(constructorPart, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(joinPoint);
    }

    // addTableArea 的实际逻辑，由监控切面通过闭包调用
    static final void addTableAreaBody(TableAreaSettingServiceImpl impl, TableAreaSettingVo setting, JoinPoint joinPoint) {
        try {
            // Checked before any remote or local write, so a failure raised here leaves both the
            // server and the database untouched.
            ValidatedResult.verify( setting);
            int storeID = StoreCache.getStoreId();
            // The setting is mapped to TableAreaAttributeConfig and serialized once, and the same
            // JSON goes to the server and into the local row.
            String attributeConfigJson = JsonUtils.to(MappingUtils.mapping(setting, TableAreaAttributeConfig.class));
            try {
                Result result2 = Api.tableAreaAddSync(storeID, setting.tableAreaID, setting.tableAreaName, attributeConfigJson);
                // A non-success result becomes an exception; when that is an MException, the catch
                // below logs it and rebuilds it through MExceptionBuilder.
                if (!ResultHelper.isSuccess(result2)) throw MExceptionBuilder.buildException(result2);
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            // Reached only after the server accepted the area; the local row copies its ID, name
            // and attribute JSON.
            StoreTableArea storeTableArea = new StoreTableArea();
            storeTableArea.TableAreaID = setting.tableAreaID;
            storeTableArea.TableAreaName = setting.tableAreaName;
            storeTableArea.attributeConfigJson = attributeConfigJson;
            DbUtils.insert(storeTableArea);
        } catch (Throwable t) {
            // Any Throwable, checked or not, leaves unwrapped through sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void addTableArea(TableAreaSettingVo setting) throws MException {
        try {
            // The join point records this instance as both this and target, with the setting as
            // its single argument.
            JoinPoint joinPoint = Factory.makeJP(addTableAreaPart, this, this, setting);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            // Order matters: the closure reads index 0 as the service, 1 as the setting and 2 as
            // the join point.
            Object[] state = {this, setting, joinPoint};
            // Linking the closure to its join point is what lets the aspect's proceed reach
            // addTableAreaBody.
            ProceedingJoinPoint proceedingJoinPoint =
                    new TableAreaSettingServiceImpl$AddTableAreaClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = addTableAreaMonitor;
            // The first call reads @Monitor by reflection and later calls reuse the cached value.
            // getDeclaredMethod needs the exact parameter type, or it throws
            // NoSuchMethodException, which then leaves through sneakyThrow.
            if (annotation == null) {
                annotation = TableAreaSettingServiceImpl.class
                        .getDeclaredMethod("addTableArea", TableAreaSettingVo.class).getAnnotation(Monitor.class);
                addTableAreaMonitor = annotation;
            }
            // The body runs only when the aspect proceeds; the aspect's return value is dropped
            // because this method is void.
            aspect.aroundCheckMonitor(proceedingJoinPoint, (Monitor) annotation);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // updateTableArea 的实际逻辑，由监控切面通过闭包调用
    static final void updateTableAreaBody(TableAreaSettingServiceImpl impl, TableAreaSettingVo setting,
            JoinPoint joinPoint) {
        try {
            // Same order as add: validate, send the update to the server, then overwrite the local
            // row only on success.
            ValidatedResult.verify(setting);
            int storeID = StoreCache.getStoreId();
            String attributeConfigJson = JsonUtils.to(MappingUtils.mapping(setting, TableAreaAttributeConfig.class));
            try {
                Result result2 = Api.tableAreaUpdateSync(storeID, setting.tableAreaID, setting.tableAreaName, attributeConfigJson);
                if (!ResultHelper.isSuccess(result2)) throw MExceptionBuilder.buildException(result2);
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            StoreTableArea storeTableArea = new StoreTableArea();
            storeTableArea.TableAreaID = setting.tableAreaID;
            storeTableArea.TableAreaName = setting.tableAreaName;
            storeTableArea.attributeConfigJson = attributeConfigJson;
            // Writes the local row from the same ID, name and JSON that the server just accepted.
            DbUtils.update(storeTableArea);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void updateTableArea(TableAreaSettingVo setting) throws MException {
        try {
            JoinPoint joinPoint = Factory.makeJP(updateTableAreaPart, this, this, setting);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, setting, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint =
                    new TableAreaSettingServiceImpl$UpdateTableAreaClosure(state).linkClosureAndJoinPoint(69648);
            // Cached apart from the add method's annotation and looked up by its own name and
            // parameter type.
            Annotation annotation = updateTableAreaMonitor;
            if (annotation == null) {
                annotation = TableAreaSettingServiceImpl.class
                        .getDeclaredMethod("updateTableArea", TableAreaSettingVo.class).getAnnotation(Monitor.class);
                updateTableAreaMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingJoinPoint, (Monitor) annotation);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // deleteTableArea 的实际逻辑，由监控切面通过闭包调用
    static final void deleteTableAreaBody(TableAreaSettingServiceImpl impl, TableAreaSettingDeleteVo setting,
            JoinPoint joinPoint) {
        try {
            // The delete setting only has to supply the area ID, for both the server and the local
            // tables.
            ValidatedResult.verify(setting);
            int storeID = StoreCache.getStoreId();
            try {
                // Deleting needs no attribute JSON; only the store ID and the area ID are sent.
                Result result2 = Api.tableAreaDeleteSync(storeID, setting.tableAreaID);
                if (!ResultHelper.isSuccess(result2)) throw MExceptionBuilder.buildException(result2);
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            // Local cleanup runs only after the server confirms. It removes the area row by its ID
            // and then every table whose TableAreaID matches, so no local table keeps pointing at
            // the removed area.
            DbUtils.deleteById(StoreTableArea.class, setting.tableAreaID);
            DbUtils.delete(StoreTable.class, "TableAreaID=?", setting.tableAreaID);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void deleteTableArea(TableAreaSettingDeleteVo setting) throws MException {
        try {
            JoinPoint joinPoint = Factory.makeJP(deleteTableAreaPart, this, this, setting);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            // Same wiring as the other two methods, but with the delete closure as the body.
            Object[] state = {this, setting, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint =
                    new TableAreaSettingServiceImpl$DeleteTableAreaClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = deleteTableAreaMonitor;
            if (annotation == null) {
                // The parameter type must be TableAreaSettingDeleteVo, or the lookup fails.
                annotation = TableAreaSettingServiceImpl.class
                        .getDeclaredMethod("deleteTableArea", TableAreaSettingDeleteVo.class)
                        .getAnnotation(Monitor.class);
                deleteTableAreaMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingJoinPoint, (Monitor) annotation);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // 不经声明直接抛出任意异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets T be inferred as RuntimeException at each call site, so checked
        // exceptions pass through without a throws clause or wrapping. The return type only lets
        // callers write throw sneakyThrow(t); the method never returns.
        throw (T) thrown;
    }
}
