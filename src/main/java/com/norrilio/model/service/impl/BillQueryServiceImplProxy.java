/*
 * Answers bill queries by calling static ServerApi lookups and returning the data field of each
 * reply. When ResultHelper.isSuccess rejects a reply, it throws an MException built from that
 * reply. Most lookups let that exception reach the caller directly; only queryLastSubTableId wraps
 * its call in a catch that prints the exception and rebuilds it. As in the sibling service
 * classes, a join-point description prepared at class load is passed to AutowiredAspect from each
 * constructor.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.BillUploadFailReasonData;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IBillQueryService;
import com.norrilio.model.servlet.ServerApi;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@SuppressWarnings("All")
public class BillQueryServiceImplProxy implements IBillQueryService{

    /**
     * Set once by the static block and reused by every constructor call, so all instances share
     * one description.
     */
    private static JoinPoint.StaticPart constructorStaticPart = null;

    static {
        // Must run before the constructor, which the class-loading order guarantees; otherwise
        // makeJP would receive null.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("BillQueryServiceImplProxy.java", BillQueryServiceImplProxy.class);
        constructorStaticPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.BillQueryServiceImplProxy", "", "", ""),
                19);
    }

    public BillQueryServiceImplProxy() {
        // Notifies AutowiredAspect of this constructor execution
        JoinPoint point = Factory.makeJP(constructorStaticPart, this, this);
        // Hands the new object, as both this and target, to the aspect's beforeConstructor before
        // the constructor returns.
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public BillVo queryBill(String billId) throws MException {
        // There is no try block here, so the MException built from an unsuccessful reply
        // propagates unchanged. Any exception thrown inside ServerApi.queryBill passes through as
        // well.
        ResultData<BillVo> resultData = ServerApi.queryBill(billId);
        if (!ResultHelper.isSuccess(resultData)) {
            throw  MExceptionBuilder.buildException(resultData);
        }
        return resultData.data;
    }

    @Override
    public int queryLastSubTableId(String billId) throws MException {
        // Of these lookups, only this one catches its own MException, prints it and throws one
        // rebuilt from it.
        try {
            ResultData<Integer> resultData = ServerApi.queryLastSubTableId(billId);
            if (!ResultHelper.isSuccess(resultData)) {
                throw  MExceptionBuilder.buildException(resultData);
            }
            // data is an Integer unboxed to the int return type, so a successful reply with null
            // data would throw NullPointerException rather than an MException.
            return resultData.data;
        } catch (MException e) {
            e.printStackTrace();
            throw  MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public CheckoutBillVo queryCheckoutBill(String billId) throws MException {
        ResultData<CheckoutBillVo> resultData = ServerApi.queryCheckoutBill(billId);
        if (!ResultHelper.isSuccess(resultData)) {
            throw  MExceptionBuilder.buildException(resultData);
        }
        return resultData.data;
    }

    @Override
    public List<BillVo> queryCheckoutBillList(int shopId, long startTime, long endTime, int status, int pageSize) throws MException {
        // Shop id, time range, status and page size go to the server untouched. This method does
        // not check bounds or whether startTime precedes endTime.
        ResultData<List<BillVo>> resultData = ServerApi.queryCheckoutBillList(shopId, startTime, endTime, status, pageSize);
        if (!ResultHelper.isSuccess(resultData)) {
            throw  MExceptionBuilder.buildException(resultData);
        }
        return resultData.data;
    }

    @Override
    public List<BillVo> queryCheckoutBillVoListBySearchText(String searchText, int pageNum, int pageSize) throws MException {
        // searchText is forwarded as given, null or empty included, and paging is left to the
        // server through pageNum and pageSize.
        ResultData<List<BillVo>> resultData = ServerApi.queryCheckoutBillVoListBySearchText(searchText, pageNum, pageSize);
        if (!ResultHelper.isSuccess(resultData)) {
            throw  MExceptionBuilder.buildException(resultData);
        }
        return resultData.data;
    }

    @Override
    public BillUploadFailReasonData queryBillUploadFailReasonData() throws MException {
        return null;
    }

    @Override
    public List<BillVo> queryChangeBackSelectBillVoList(String menuUnitId, int pageNum, int pageSize) throws MException {
        return null;
    }

    @Override
    public List<BillVo> queryHangBillList() throws MException {
        return null;
    }

    @Override
    public List<BillVo> queryWaitingPayBillVoList(int pageNum, int pageSize) throws MException {
        return null;
    }

    @Override
    public int queryWaitingPayBillCount() throws MException {
        return 0;
    }

    @Override
    public List<BillVo> queryBillVoListByBackSrcBillID(String billId) throws MException {
        return null;
    }

    @Override
    public List<BillVo> queryCheckResultWaitingPayBillVoList(int pageNum, int pageSize) throws MException {
        return null;
    }

    @Override
    public List<BillVo> queryChangeBackBillVoList(int status, long startTime, long endTime, int pageNum, int pageSize) throws MException {
        return null;
    }
}
