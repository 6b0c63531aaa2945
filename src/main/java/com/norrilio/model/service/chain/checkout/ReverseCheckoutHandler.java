/*
 * Marks a bill as reversed and records negating payments. Each payment in
 * param.storeBillPaymentList gets a new id and negated PaySum and SumPaid, then the list is
 * inserted. The bill is then set to IsCheckOuting 3, given a delete time and a remark naming the
 * acting user, and updated.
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

public class ReverseCheckoutHandler implements IHandler<CheckoutParam> {

    public ReverseCheckoutHandler() {
    }

    @Override
    @Transactional
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {

        List<StoreBillPayment> billPaymentList = param.storeBillPaymentList;
        if (!CheckUtils.isEmpty(billPaymentList)) {
            for (StoreBillPayment payment : billPaymentList) {
                // A fresh id makes each negated payment a new row; e.g. PaySum 50 becomes a row
                // with -50.
                payment.PayMentID = IdUtils.newId();
                payment.PaySum = -payment.PaySum;
                payment.SumPaid = -payment.SumPaid;
            }
            DbUtils.insertBatch(billPaymentList);
        }
        StoreBill bill = param.bill;
        bill.IsCheckOuting = 3;
        bill.DeleteTime = TimeUtils.nowDateTime();
        // Archived bills get the shift-reverse remark format, others the plain one; both take
        // param.user.UserName.
        bill.Remark = ResUtils.getString(BooleanEnum.toBoolean(bill.IsArchived) ? R.string.shift_reverse_checkout_format : R.string.reverse_checkout_format, param.user.UserName);
        // IsUploaded is decremented rather than set, so it moves from its current value; e.g. 1
        // becomes 0.
        --bill.IsUploaded;

        DbUtils.update(bill);
        return param;
    }
}
