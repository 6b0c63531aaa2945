/*
 * Forwards table operations to the injected ITableService. Each method pulls string values from
 * the request map, parses counts and sub-table ids with ParseUtils.parseInt, calls the service and
 * returns a string built by ProxyUtils. mTableService is set only through the AutowiredAspect hook
 * run in the constructor. Only MException is caught: it is printed and sent back as
 * ProxyUtils.toJson(e), while any other exception reaches the caller.
 */
package com.norrilio.model.servlet.server;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.service.ITableService;
import com.norrilio.model.servlet.ProxyUtils;
import com.norrilio.util.ParseUtils;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 餐台 [服务器类]
 */
public class TableServer {

    /**
     * Static join-point descriptor for this class's constructor, built once at class load and
     * reused for every instance.
     */
    private static final JoinPoint.StaticPart CONSTRUCTOR_EXECUTION;

    static {
        Factory factory = new Factory("TableServer.java", TableServer.class);
        CONSTRUCTOR_EXECUTION = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.servlet.server.TableServer", "", "", ""), 18);
    }

    @Autowired
    private ITableService mTableService;

    public TableServer() {
        // 注入 @Autowired 字段
        JoinPoint joinPoint = Factory.makeJP(CONSTRUCTOR_EXECUTION, this, this);
        // mTableService is not assigned anywhere else in this class, so every request method
        // depends on this call having set it.
        AutowiredAspect.aspectOf().beforeConstructor(joinPoint);
    }

    /**
     * 开台
     */
    public String openTable(Map<String, String> param) {
        String tableId = param.get("tableId");
        // A missing key gives null from Map.get. What parseInt returns for null or non-numeric
        // text is decided by ParseUtils, and the boxed result is passed on unchanged.
        Integer peopleCount = ParseUtils.parseInt(param.get("peopleCount"));
        String userId = param.get("userId");
        String devId = param.get("devId");
        try {
            // The service result is wrapped by ProxyUtils.toSuccessData. For example, a map with
            // tableId "A1" and peopleCount "4" passes ("A1", 4, userId, devId) to the service.
            return ProxyUtils.toSuccessData(mTableService.openTable(tableId, peopleCount, userId, devId));
        } catch (MException e) {
            e.printStackTrace();
            return ProxyUtils.toJson(e);
        }
    }

    /**
     * 由预订开台
     */
    public String bookOpenTable(Map<String, String> param) {
        String tableId = param.get("tableId");
        Integer peopleCount = ParseUtils.parseInt(param.get("peopleCount"));
        String userId = param.get("userId");
        String devId = param.get("devId");
        String bookId = param.get("bookId");
        try {
            return ProxyUtils.toSuccessData(mTableService.bookOpenTable(tableId, peopleCount, userId, devId, bookId));
        } catch (MException e) {
            e.printStackTrace();
            return ProxyUtils.toJson(e);
        }
    }

    /**
     * 拼台
     */
    public String takeTable(Map<String, String> param) {
        String tableId = param.get("tableId");
        Integer peopleCount = ParseUtils.parseInt(param.get("peopleCount"));
        String userId = param.get("userId");
        String devId = param.get("devId");
        // Unlike tableId, which stays a string, the sub-table id is parsed to an Integer before it
        // reaches the service.
        Integer subTableId = ParseUtils.parseInt(param.get("subTableId"));
        try {
            return ProxyUtils.toSuccessData(mTableService.takeTable(tableId, peopleCount, userId, devId, subTableId));
        } catch (MException e) {
            e.printStackTrace();
            return ProxyUtils.toJson(e);
        }
    }

    /**
     * 复台
     */
    public String copyTable(Map<String, String> param) {
        // copyTable and changeTable read the same four keys and differ only in which service
        // method receives them.
        String fromBillId = param.get("fromBillId");
        String toTableId = param.get("toTableId");
        String userId = param.get("userId");
        String devId = param.get("devId");
        try {
            return ProxyUtils.toSuccessData(mTableService.copyTable(fromBillId, toTableId, userId, devId));
        } catch (MException e) {
            e.printStackTrace();
            return ProxyUtils.toJson(e);
        }
    }

    /**
     * 换台
     */
    public String changeTable(Map<String, String> param) {
        String fromBillId = param.get("fromBillId");
        String toTableId = param.get("toTableId");
        String userId = param.get("userId");
        String devId = param.get("devId");
        try {
            return ProxyUtils.toSuccessData(mTableService.changeTable(fromBillId, toTableId, userId, devId));
        } catch (MException e) {
            e.printStackTrace();
            return ProxyUtils.toJson(e);
        }
    }

    /**
     * 并台
     */
    public String mergeTable(Map<String, String> param) {
        String fromBillId = param.get("fromBillId");
        String toBillId = param.get("toBillId");
        String userId = param.get("userId");
        try {
            // Any value the service returns here is ignored, and success is reported as
            // ProxyUtils.toJson(true). cancelMergeTable and cleanTable follow the same pattern.
            mTableService.mergeTable(fromBillId, toBillId, userId);
            return ProxyUtils.toJson(true);
        } catch (MException e) {
            e.printStackTrace();
            return ProxyUtils.toJson(e);
        }
    }

    /**
     * 撤销并台
     */
    public String cancelMergeTable(Map<String, String> param) {
        // Only billId and userId are read, so a devId in the map is ignored for this operation.
        String billId = param.get("billId");
        String userId = param.get("userId");
        try {
            mTableService.cancelMergeTable(billId, userId);
            return ProxyUtils.toJson(true);
        } catch (MException e) {
            e.printStackTrace();
            return ProxyUtils.toJson(e);
        }
    }

    /**
     * 清台
     */
    public String cleanTable(Map<String, String> param) {
        String billId = param.get("billId");
        String userId = param.get("userId");
        try {
            mTableService.cleanTable(billId, userId);
            return ProxyUtils.toJson(true);
        } catch (MException e) {
            e.printStackTrace();
            return ProxyUtils.toJson(e);
        }
    }

    /**
     * 加入餐台
     */
    public String joinTable(Map<String, String> param) {
        String fromBillId = param.get("fromBillId");
        String toBillId = param.get("toBillId");
        String userId = param.get("userId");
        String devId = param.get("devId");
        try {
            // Takes bill ids on both sides, where copyTable and changeTable take a target table
            // id.
            return ProxyUtils.toSuccessData(mTableService.joinTable(fromBillId, toBillId, userId, devId));
        } catch (MException e) {
            e.printStackTrace();
            return ProxyUtils.toJson(e);
        }
    }

}
