/*
 * Forwards bill-item operations to matching static ServerApi calls and turns an unsuccessful reply
 * into an MException. Every method follows one pattern: it calls ServerApi, tests the reply with
 * ResultHelper.isSuccess, and throws an exception built from the reply when the test fails. A
 * catch block in each method then prints any MException and throws one rebuilt from it. A static
 * initializer prepares one AspectJ join-point description, which each constructor call hands to
 * AutowiredAspect.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IBillItemService;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.model.servlet.ServerApi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@SuppressWarnings("All")
public class BillItemServiceImplProxy implements IBillItemService{

    /**
     * Shared by every instance of the class, it describes this class's constructor execution. It
     * stays null until initStaticParts has run from the static block.
     */
    private static JoinPoint.StaticPart constructorStaticPart = null;

    static {
        // Runs once when the class is loaded, so constructorStaticPart is set before any
        // constructor builds a join point from it.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("BillItemServiceImplProxy.java", BillItemServiceImplProxy.class);
        // Builds a constructor-execution static join point from a constructor signature naming
        // this class; the numeric arguments are passed to the factory as they stand.
        constructorStaticPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.BillItemServiceImplProxy", "", "", ""),
                16);
    }

    public BillItemServiceImplProxy() {
        // Notifies AutowiredAspect of this constructor execution
        JoinPoint point = Factory.makeJP(constructorStaticPart, this, this);
        // aspectOf returns the aspect's shared instance. beforeConstructor receives a join point
        // whose this and target are both the new object, so it runs before any service method can
        // be called on that object.
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public void hurry(String shopId, String billId, String billItemIds) throws MException {
        // The try block also covers the MException thrown just below, so a failed reply is caught
        // here too. Its stack trace is printed, and the caller receives whatever buildException(e)
        // returns.
        try {
            Result result = ServerApi.billItemHurry(shopId, billId, billItemIds);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            // Throws the value returned by buildException(e), not e itself; the printed trace
            // keeps the original throw point.
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public PrintBillVo amountOrder(String shopId, String billId, Double billItemIds, String number, String orderId) throws MException {
        try {
            // Unlike the void methods, this one returns the reply's data only after the success
            // check passes. It hands back resultData.data as it stands, so the value is null if
            // the reply carried none.
            ResultData<PrintBillVo> resultData = ServerApi.billItemAmountOrder(shopId, billId, billItemIds, number, orderId);
            if (!ResultHelper.isSuccess(resultData)) {
                throw MExceptionBuilder.buildException(resultData);
            }
            return resultData.data;
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public void amountCancel(String shopId, String billId, Double billItemIds, String number, String orderId) throws MException {
        try {
            Result result = ServerApi.billItemAmountCancel(shopId, billId, billItemIds, number, orderId);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public void free(String shopId, String billId, String billItemIds) throws MException {
        try {
            // The billItemIds string reaches the server unchanged, with no splitting, trimming or
            // empty check in this method.
            Result result = ServerApi.billItemFree(shopId, billId, billItemIds);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public void cancelFree(String shopId, String billId, String billItemIds) throws MException {
        try {
            Result result = ServerApi.billItemCancelFree(shopId, billId, billItemIds);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public void changeDiscountRate(String shopId, String billId, Double discountRate, String billItemIds) throws MException {
        try {
            // discountRate is forwarded as a Double, so a null value is passed on rather than
            // rejected here.
            Result result = ServerApi.billItemChangeDiscountRate(shopId, billId, discountRate, billItemIds);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public void changePrice(String shopId, String billId, Double orderNum, String billItemIds) throws MException {
        try {
            Result result = ServerApi.billItemChangePrice(shopId, billId, orderNum, billItemIds);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public void changeTable(String shopId, String currentBillId, String tableId, String billItemIds) throws MException {
        try {
            // currentBillId and tableId go to ServerApi in the order the server call expects.
            // Nothing here checks that the target table differs from the current one.
            Result result = ServerApi.billItemChangeTable(shopId, currentBillId, tableId, billItemIds);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }
}
