/*
 * Records an on-account payment for a checkout. When the payments contain the ON_ACCOUNT subject
 * and a customer account is set, it builds a StoreAccountPayment for param.userPay and posts it
 * through Api.onAccountCheckout. On success it adds that amount to the account's Balance. If
 * either the payment or the account is missing, param.account is cleared, so later handlers see no
 * account.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.entity.StoreAccountPayment;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

/** 挂账逻辑
 */
public class OnAccountCheckoutPayHandler<T extends CheckoutParam> implements IHandler<T> {

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        BillPaymentVo BillPaymentVo = CommUtils.getBillPayment(MSubjectEnum.ON_ACCOUNT, param.billPaymentList);
        if (param.account == null || BillPaymentVo == null) {
            param.account = null;
            return param;
        }

        StoreAccountPayment entity = new StoreAccountPayment();
        entity.PaymentID = IdUtils.newId();
        entity.AccountID = param.account.AccountID;
        entity.Amount = param.userPay;
        // The record's Balance is the account's available limit after this charge, rounded to two
        // decimals. For example, a limit of 500.00 and a userPay of 120.50 give 379.50.
        entity.Balance = UnitUtils.decimal2(param.account.getAvailableLimit() - entity.Amount);
        // A merged checkout is filed under its main bill; a single bill is filed under its own
        // BillID.
        entity.BillID = CheckUtils.isEmpty(param.MainBillID) ? param.BillID : param.MainBillID;
        entity.BillDate = TimeUtils.nowDate();
        entity.CreateTime = TimeUtils.nowDateTime();
        entity.CreatePersonID = param.user.UserID;
        entity.CreatePerson = param.user.UserName;
        entity.Remark = ResUtils.getString(R.string.on_account_checkout);
        Result result = Api.onAccountCheckout(StoreCache.getStoreId(), entity);
        // A failed server reply throws before the local balance is touched, so the update below
        // runs only after success.
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        param.account.Balance = UnitUtils.decimal2(param.account.Balance + entity.Amount);
        return param;
    }

}
