/*
 * Serves table-lookup requests. Each method reads its arguments from a string map, calls the
 * injected ITableQueryService and turns the result into a string through ProxyUtils. A service
 * MException is printed and returned as ProxyUtils.toJson(e) instead of being thrown.
 * mTableQueryService is assigned nowhere else in this class, so the AutowiredAspect hook in the
 * constructor must have run before any method is used.
 */
package com.norrilio.model.servlet.server;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.service.ITableQueryService;
import com.norrilio.model.servlet.ProxyUtils;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 餐台查询 [服务器类]
 */
public class TableQueryServer {

    private static final JoinPoint.StaticPart CONSTRUCTOR_EXECUTION;

    static {
        Factory factory = new Factory("TableQueryServer.java", TableQueryServer.class);
        CONSTRUCTOR_EXECUTION = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.servlet.server.TableQueryServer", "", "", ""), 15);
    }

    @Autowired
    private ITableQueryService mTableQueryService;

    public TableQueryServer() {
        // 注入 @Autowired 字段
        JoinPoint joinPoint = Factory.makeJP(CONSTRUCTOR_EXECUTION, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(joinPoint);
    }

    /**
     * 获取餐台区域列表
     */
    public String queryTableAreaList(Map<String, String> param) {
        try {
            return ProxyUtils.toSuccessData(mTableQueryService.queryTableAreaList());
        } catch (MException e) {
            e.printStackTrace();
            return ProxyUtils.toJson(e);
        }
    }

    /**
     * 获取餐台的预订列表
     */
    public String queryTableBookListByTableId(Map<String, String> param) {
        // A missing key gives null from Map.get, and that null is passed to the service as is.
        String tableId = param.get("tableId");
        try {
            return ProxyUtils.toSuccessData(mTableQueryService.queryTableBookListByTableId(tableId));
        } catch (MException e) {
            e.printStackTrace();
            return ProxyUtils.toJson(e);
        }
    }

}
