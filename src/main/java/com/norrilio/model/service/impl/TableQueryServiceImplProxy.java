/*
 * Answers the table queries by calling the matching ServerApi request instead of reading local
 * DAOs. Each method treats any Result that is not a success as an error and casts result.data to
 * the expected type. A failure built here, or an MException thrown by ServerApi, is caught, its
 * stack trace printed, and an MException built from it is thrown. Construction goes through
 * AutowiredAspect like the local implementation.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.table.TableAreaListResult;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.ITableQueryService;
import com.norrilio.model.servlet.ServerApi;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TableQueryServiceImplProxy implements ITableQueryService {
    private static JoinPoint.StaticPart sConstructorPart = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("TableQueryServiceImplProxy.java", TableQueryServiceImplProxy.class);
        // Only construction has a join point; neither query here passes through MonitorAspect.
        sConstructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.TableQueryServiceImplProxy", "", "", ""),
                19);
    }

    public TableQueryServiceImplProxy() {
        JoinPoint point = Factory.makeJP(sConstructorPart, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public TableAreaListResult queryTableAreaList() throws MException {
        try {
            ResultData result = ServerApi.queryTableAreaList();
            // The check is written as !isSuccess rather than with ResultHelper.isFailed, which the
            // booking proxy uses.
            if (!ResultHelper.isSuccess(result))
                throw MExceptionBuilder.buildException(result);
            // The data is cast without a check. A payload of another type fails with
            // ClassCastException, which the MException handler below does not catch.
            return (TableAreaListResult) result.data;
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public List<TableBookVo> queryTableBookListByTableId(String TableID) throws MException {
        try {
            // The table id is forwarded with no local check.
            ResultData result = ServerApi.queryTableBookListByTableId(TableID);
            if (!ResultHelper.isSuccess(result))
                throw MExceptionBuilder.buildException(result);
            // The cast is unchecked, so a wrong element type shows up only when callers read the
            // items.
            return (List<TableBookVo>) result.data;
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }
}
