/*
 * Cancels scan-to-order orders tied to the bills being cancelled. For a single bill it handles
 * param.bill; for a merge it handles every bill in param.billList, passing param.reason each time.
 * For each bill whose billFrom marks a QR order, it finds the local order by POS bill id and asks
 * the server to cancel it. On success it stores state 4 and the reason locally.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreQrDishesOrderDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;

/** 扫码点餐取消单
 */
public class QrDishesOrderCancelHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreQrDishesOrderDao mStoreQrDishesOrderDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        if (CheckUtils.isEmpty(param.billList)) {
            qrDishesOrderCancel(param.bill, param.reason);
        } else {
            for (StoreBill bill : param.billList) {
                qrDishesOrderCancel(bill, param.reason);
            }
        }
        return param;
    }

    /**
     * A null bill, a bill not from a QR order, or a bill with no local order record is skipped
     * without error.
     */
    private void qrDishesOrderCancel(StoreBill bill, String refuseReason) throws MException {
        if (bill == null) {
            return;
        }
        if (CommUtils.isQrOrderBillFrom(bill.billFrom)) {
            StoreQrDishesOrder entity = mStoreQrDishesOrderDao.getStoreQrDishesOrderByPosBillId(bill.BillID);
            if (entity == null) {
                return;
            }
            // The server is called before anything local changes, so a failure leaves this bill's
            // local record untouched.
            Result result = Api.qrDishesOrderCancelSync(StoreCache.getStoreId(), entity.orderId, refuseReason);
            if (ResultHelper.isSuccess(result)) {
                entity.qrDishesState = 4;
                entity.refuseReason = refuseReason;
                DbUtils.update(entity);
            } else {
                throw MExceptionBuilder.buildException(result);
            }
        }
    }

}
