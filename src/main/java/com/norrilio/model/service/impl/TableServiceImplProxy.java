/*
 * Implements the same table operations by passing each call's arguments unchanged to the matching
 * static ServerApi method and unwrapping the response. ResultHelper.isSuccess decides the outcome:
 * on success the response's data is returned (nothing for the void operations), otherwise an
 * exception is built from the response. Unlike the local service, it does no argument checks, runs
 * no handler chain, and sends no upload notices or events itself. Each new instance registers with
 * AutowiredAspect when it is constructed.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.bookTable.BookOpenTableResult;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BookOpenTableRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.service.ITableService;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.model.servlet.ServerApi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TableServiceImplProxy implements ITableService {
    /**
     * Built once at class load by initJoinPoints and shared by every instance's constructor call.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("TableServiceImplProxy.java", TableServiceImplProxy.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.TableServiceImplProxy", "", "", ""), 19);
    }

    // Hands each new instance to the autowiring aspect
    public TableServiceImplProxy() {
        // Combines the shared static part with this instance, passed as both the this object and
        // the target.
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public String openTable(String tableId, Integer peopleCount, String userId, String devId) throws MException {
        // An MException raised in the try, whether by ServerApi or by the failure branch, is
        // caught, printed, and rebuilt through MExceptionBuilder before being rethrown; every
        // method here follows this pattern.
        try {
            StringRsp rsp = ServerApi.openTable(tableId, peopleCount,userId, devId);
            // The response's data field is returned directly, so a successful response with null
            // data yields null.
            if (ResultHelper.isSuccess(rsp)) {
                return rsp.data;
            } else
                throw MExceptionBuilder.buildException(rsp);

        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public BookOpenTableResult bookOpenTable(String tableId, Integer peopleCount, String userId, String devId, String bookId) throws MException {
        try {
            // The server's BookOpenTableResult is returned as it is, rather than assembled from a
            // bill ID and print data as on the local path.
            BookOpenTableRsp rsp = ServerApi.bookOpenTable(tableId, peopleCount,userId, devId, bookId);
            if (ResultHelper.isSuccess(rsp)) {
                return rsp.data;
            } else
                throw MExceptionBuilder.buildException(rsp);

        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public String takeTable(String tableId, Integer peopleCount, String userId, String devId, Integer subTableId) throws MException {
        try {
            // subTableId goes to the server without the null check that the local service applies.
            StringRsp rsp = ServerApi.takeTable(tableId, peopleCount,userId, devId, subTableId);
            if (ResultHelper.isSuccess(rsp)) {
                return rsp.data;
            } else
                throw MExceptionBuilder.buildException(rsp);

        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public PrintBillVo copyTable(String fromBillId, String toTableId, String userId, String devId) throws MException {

        try {
            ResultData rsp = ServerApi.copyTable(fromBillId, toTableId, userId, devId);
            if (ResultHelper.isSuccess(rsp)) {
                // The payload is cast to PrintBillVo, and a payload of another type raises a
                // ClassCastException, which the MException catch below does not handle.
                return (PrintBillVo) rsp.data;
            } else
                throw MExceptionBuilder.buildException(rsp);

        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public PrintBillVo changeTable(String fromBillId, String toTableId, String userId, String devId) throws MException {

        try {
            ResultData rsp = ServerApi.changeTable(fromBillId, toTableId, userId, devId);
            if (ResultHelper.isSuccess(rsp)) {
                return (PrintBillVo) rsp.data;
            } else
                throw MExceptionBuilder.buildException(rsp);
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public void mergeTable(String fromBillId, String toBillId, String userId) throws MException {
        try {
            Result rsp = ServerApi.mergeTable(fromBillId, toBillId, userId);
            // Success needs no action because the operation returns nothing; only a failed Result
            // leads to an exception.
            if (ResultHelper.isSuccess(rsp)) {
            } else
                throw MExceptionBuilder.buildException(rsp);
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public void cancelMergeTable(String billId, String userId) throws MException {
        try {
            Result rsp = ServerApi.cancelMergeTable(billId, userId);
            if (ResultHelper.isSuccess(rsp)) {
            } else
                throw MExceptionBuilder.buildException(rsp);
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public void cleanTable(String billId, String userId) throws MException {
        try {
            // Cleaning is a single request, and neither upload key that the local service sends
            // for it is sent from here.
            Result rsp = ServerApi.cleanTable(billId, userId);
            if (ResultHelper.isSuccess(rsp)) {
            } else
                throw MExceptionBuilder.buildException(rsp);
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public PrintBillVo joinTable(String fromBillID, String toBillID, String userId, String devId) throws MException {
        try {
            ResultData rsp = ServerApi.joinTable(fromBillID, toBillID, userId, devId);
            if (ResultHelper.isSuccess(rsp)) {
                // The same cast to PrintBillVo as in copyTable and changeTable applies to the join
                // result.
                return (PrintBillVo) rsp.data;
            } else
                throw MExceptionBuilder.buildException(rsp);
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }
}
