/*
 * Carries out bill-level actions, such as sending, paying, merging and adjusting rates or charges,
 * by passing their arguments to static ServerApi calls and converting an unsuccessful reply into
 * an MException. Most methods wrap the call in a try block whose catch prints any MException,
 * including the one raised for a failed reply, and throws one rebuilt from it. The waiting-pay
 * additions instead test ResultHelper.isFailed and let their exception propagate directly. Methods
 * returning a PrintBillVo or a list pass back the reply's data field once the check passes. Each
 * constructor hands AutowiredAspect a join point built from a static description made at class
 * load.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.bill.BarWaitingPayBillAddVo;
import com.norrilio.controller.entity.bill.BillHangVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.MergeWaitingPayBillAddVo;
import com.norrilio.controller.entity.bill.WaitingPayBillAddVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IBillService;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.model.servlet.ServerApi;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@SuppressWarnings("All")
public class BillServiceImplProxy implements IBillService{

    /**
     * Holds this class's constructor-execution description and is shared by every instance; it is
     * null until the static block runs.
     */
    private static JoinPoint.StaticPart constructorStaticPart = null;

    static {
        // Runs at class load, so the field is filled before the first constructor call reads it.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("BillServiceImplProxy.java", BillServiceImplProxy.class);
        // Creates the constructor signature for this class and wraps it in a constructor-execution
        // static part; the trailing number is passed through as given.
        constructorStaticPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.BillServiceImplProxy", "", "", ""), 24);
    }

    public BillServiceImplProxy() {
        // Notifies AutowiredAspect of this constructor execution
        JoinPoint point = Factory.makeJP(constructorStaticPart, this, this);
        // The aspect sees each new instance as both this and target during construction, before
        // any method below can be called.
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public PrintBillVo sendBill(String shopId, List<BillItemVo> billId, String orderVO, Boolean lateNum, Boolean totalPrice, String remark, String orderPrice) throws MException {
        try {
            // billId here is a list of BillItemVo. It is handed to ServerApi.sendBill with the
            // other arguments in the same order, and the PrintBillVo returned is the reply's data.
            ResultData<PrintBillVo> resultData = ServerApi.sendBill(shopId, billId, orderVO, lateNum, totalPrice, remark, orderPrice);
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
    public void changePeopleCount(String billId, Integer lateNum, String num) throws MException {
        try {
            // lateNum and num are passed as given. A null Integer is not unboxed in this method.
            Result result = ServerApi.changePeopleCount(billId, lateNum, num);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public void changeDiscountRate(String billId, Double orderPrice, String serviceTotalPrice) throws MException {
        try {
            // The catch below also receives the exception thrown for a failed reply, so callers
            // get the MException rebuilt there.
            Result result = ServerApi.changeDiscountRate(billId, orderPrice, serviceTotalPrice);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public void changeServiceRate(String billId, Double discountRate, String billActive) throws MException {
        try {
            // discountRate and billActive go to ServerApi.changeServiceRate in the order shown,
            // with no range check in this method.
            Result result = ServerApi.changeServiceRate(billId, discountRate, billActive);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public void changeBalconyCost(String billId, Double abortAfterTotalPrice, String trueTotalPrice) throws MException {
        try {
            // Both values reach ServerApi.changeBalconyCost unaltered; this method does no
            // rounding or sign check.
            Result result = ServerApi.changeBalconyCost(billId, abortAfterTotalPrice, trueTotalPrice);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public void changeReduceMantissa(String billId, Double reduceMantissa, String percent) throws MException {
        try {
            // reduceMantissa is forwarded as a Double, so a null value is passed on rather than
            // rejected here.
            Result result = ServerApi.changeReduceMantissa(billId, reduceMantissa, percent);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public void changePromoteActive(String billId, Long reduceMantissa, String alreadyReceivable) throws MException {

    }

    @Override
    public PrintBillVo payBill(String shopId, String billId, String promotePrice) throws MException {
        try {
            // Returns the PrintBillVo from a successful payment reply. A failed reply reaches the
            // caller only as the rebuilt exception, after its trace is printed.
            ResultData<PrintBillVo> resultData = ServerApi.payBill(shopId, billId, promotePrice);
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
    public void cancelPayBill(String shopId, String billId) throws MException {
        try {
            // Sends only the shop and bill ids. Success is signalled by returning normally, since
            // there is no data to hand back.
            Result result = ServerApi.cancelPayBill(shopId, billId);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public List<PrintBillVo> mergePayBill(String shopId, String priceIndex, String checktTimeDto) throws MException {
        try {
            // The list of PrintBillVo in the reply is returned as received, without copying or
            // filtering, and may be null if the reply had no data.
            ResultData<List<PrintBillVo>> resultData = ServerApi.mergePayBill(shopId, priceIndex, checktTimeDto);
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
    public void cancelMergePayBill(String shopId, String priceIndex) throws MException {
        try {
            // Undoes a merge by shop id and priceIndex alone; failure follows the same catch,
            // print and rebuild path as mergePayBill.
            Result result = ServerApi.cancelMergePayBill(shopId, priceIndex);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
    }

    @Override
    public void waitingPayBillAdd(WaitingPayBillAddVo waitingPayBillAddVo) throws MException {
        // Uses ResultHelper.isFailed rather than !isSuccess and has no catch block. The MException
        // built from the reply therefore reaches the caller without being printed or rebuilt.
        Result result = ServerApi.waitingPayBillAdd(waitingPayBillAddVo);
        if (ResultHelper.isFailed(result)) {
            throw  MExceptionBuilder.buildException(result);
        }
    }

    @Override
    public void barWaitingPayBillAdd(BarWaitingPayBillAddVo barWaitingPayBillAddVo) throws MException {

    }

    @Override
    public void mergeWaitingPayBillAdd(MergeWaitingPayBillAddVo mergeWaitingPayBillAddVo) throws MException {
        // Has the same shape as waitingPayBillAdd: the whole vo goes to ServerApi in one call, and
        // a failed reply is thrown straight to the caller.
        Result result = ServerApi.mergeWaitingPayBillAdd(mergeWaitingPayBillAddVo);
        if (ResultHelper.isFailed(result)) {
            throw  MExceptionBuilder.buildException(result);
        }
    }

    @Override
    public void deleteMergeWaitingPayBill(String shopId, String billId) throws MException {

    }

    @Override
    public void deleteWaitingPayBill(String shopId, String billId) throws MException {

    }

    @Override
    public void deleteHangBill(String shopId, String billId) throws MException {

    }

    @Override
    public PrintBillVo hangBill(BillHangVo billHangVo) throws MException {
        return null;
    }
}
