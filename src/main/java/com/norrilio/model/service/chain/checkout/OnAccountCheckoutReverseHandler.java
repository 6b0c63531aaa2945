/*
 * Reverses an on-account payment when a checkout is undone. It works out the charged account and
 * the total amount. For a single bill these come from param.bill and param.billPaymentList; for a
 * merge they come from each BillVo in param.billVoList. It then posts a StoreAccountPayment with
 * the negated total through the same Api.onAccountCheckout call used for charging. Nothing is
 * posted when no bill has both an account id and an ON_ACCOUNT payment.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.bill.BillVo;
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

/** 挂账反结账
 */
public class OnAccountCheckoutReverseHandler implements IHandler<CheckoutParam> {

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        String accountId = null;
        double sumPaid = 0;
        if (CheckUtils.isEmpty(param.billList)) {
            BillPaymentVo BillPaymentVo = CommUtils.getBillPayment(MSubjectEnum.ON_ACCOUNT, param.billPaymentList);
            if (!CheckUtils.isEmpty(param.bill.accountId) && BillPaymentVo != null) {
                accountId = param.bill.accountId;
                sumPaid = BillPaymentVo.SumPaid;
            }
        } else {
            // A merge is detected from billList, but the amounts are read from billVoList, so that
            // list must already be filled.
            for (BillVo billVo : param.billVoList) {
                BillPaymentVo BillPaymentVo = CommUtils.getBillPayment(MSubjectEnum.ON_ACCOUNT, billVo.billPaymentList);
                if (!CheckUtils.isEmpty(billVo.accountId) && BillPaymentVo != null) {
                    // When several sub-bills carry an account id, the last one gives accountId,
                    // while the amounts from all of them are summed. For example, 30.00 and 45.50
                    // on account give a sumPaid of 75.50.
                    accountId = billVo.accountId;
                    sumPaid = UnitUtils.decimal2(sumPaid + BillPaymentVo.SumPaid);
                }
            }
        }
        if(CheckUtils.isEmpty(accountId)){
            return param;
        }
        StoreAccountPayment entity = new StoreAccountPayment();
        entity.PaymentID = IdUtils.newId();
        entity.AccountID = accountId;
        // The amount is negated, so 75.50 is posted as -75.50. Unlike in the charge handler,
        // Balance is left unset on this record.
        entity.Amount = -sumPaid;
        entity.BillID = CheckUtils.isEmpty(param.MainBillID) ? param.BillID : param.MainBillID;
        entity.BillDate = TimeUtils.nowDate();
        entity.CreateTime = TimeUtils.nowDateTime();
        entity.CreatePersonID = param.user.UserID;
        entity.CreatePerson = param.user.UserName;
        entity.Remark = ResUtils.getString(R.string.on_account_cancel);
        Result result = Api.onAccountCheckout(StoreCache.getStoreId(), entity);
        // A failed server reply throws, so the chain stops without a local record of the reversal.
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        return param;
    }

}
