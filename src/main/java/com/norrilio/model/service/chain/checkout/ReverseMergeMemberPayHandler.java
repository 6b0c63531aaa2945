/*
 * Undoes the member-account payment of a merged checkout with one remote call that covers every
 * bill in billVoList. The loop sums SumPaid across all bills. The member, the main bill ID and the
 * base cost come from the last bill. The call is made only when the invoker's bill counts as a
 * member payment.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.UnitUtils;

/**
 * 合并结算会员支付解除
 */
public class ReverseMergeMemberPayHandler implements IHandler<CheckoutParam> {

    @Override
    public CheckoutParam handleRequest(CheckoutParam invoker) throws MException {
        int storeId = StoreCache.getStoreId();
        double sumPaid = 0;
        int isMemPay = 0;
        String billIdToCancel = "";
        double totalAccountPay = 0;
        int memberId = 0;
        for (BillVo billVo : invoker.billVoList) {
            if (CommUtils.isMemberPay(invoker.bill)) {
                isMemPay = 1;
            }
            billIdToCancel = billVo.MainBillID;
            memberId = ParseUtils.parseInt(billVo.MemberID);
            sumPaid = UnitUtils.decimal2(sumPaid + billVo.SumPaid);
            // Example: bills paid 10.5 and 20.25 give sumPaid 30.75. If the last bill's
            // AtLeaseCost is 5, totalAccountPay is 35.75.
            totalAccountPay = UnitUtils.decimal2(billVo.AtLeaseCost + sumPaid);
        }

        // An empty billVoList also returns here, because isMemPay stays 0.
        if (isMemPay == 0) {
            return invoker;
        }

        try {
            Result result = Api.memberRepaySync(storeId, memberId, sumPaid, billIdToCancel, totalAccountPay);
            if (!ResultHelper.isSuccess(result)) {
                throw new MException(result.code, result.message);
            }
            return invoker;
        } catch (MException e) {
            e.printStackTrace();
            // Rethrows with the remote code and message after printing the stack trace.
            throw new MException(e.getCode(), e.getMessage());
        }
    }
}
