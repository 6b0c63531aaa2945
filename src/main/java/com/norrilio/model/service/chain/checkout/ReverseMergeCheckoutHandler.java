/*
 * Writes the reversal of a merged checkout. Every collected payment is inserted again as a new row
 * with new id and negated amounts, offsetting the original; a payment of 50.0 yields a row of
 * -50.0. Every bill in the group is then updated with state 3, a delete time and a remark naming
 * the user.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.R;
import com.norrilio.aop.annotation.Transactional;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class ReverseMergeCheckoutHandler implements IHandler<CheckoutParam> {

    @Transactional
    @Override
    public CheckoutParam handleRequest(CheckoutParam request) throws MException {
        List<StoreBillPayment> paymentList = request.storeBillPaymentList;
        if (!CheckUtils.isEmpty(paymentList)) {
            for (StoreBillPayment payment : paymentList) {
                payment.PayMentID = IdUtils.newId();
                payment.PaySum = -payment.PaySum;
                payment.SumPaid = -payment.SumPaid;
            }
            DbUtils.insertBatch(paymentList);
        }
        for (StoreBill bill : request.billList) {
            // State 3 follows the checked-out state 2 that ReverseMergeCheckBillHandler requires.
            bill.IsCheckOuting = 3;
            bill.DeleteTime = TimeUtils.nowDateTime();
            // Archived bills get the shift-reverse remark format, others get the plain reverse
            // format.
            bill.Remark = ResUtils.getString(BooleanEnum.toBoolean(bill.IsArchived) ? R.string.shift_reverse_checkout_format : R.string.reverse_checkout_format, request.user.UserName);
            bill.IsUploaded--;
            DbUtils.update(bill);
        }

        return request;
    }
}
