/*
 * Deletes the waiting-for-payment bills linked to a checkout when it was paid online, through
 * YunZhuo, through Jx, or by member card. The first matching payment supplies the amount. Bills
 * found by that amount and the main bill ID are removed together with their items and payments.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

import java.util.List;

/**
 * on line支付删除等待支付账单
 */
public class WaitingPayBillCheckoutDeleteHandler implements IHandler<CheckoutParam> {
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam invoker) throws MException {
        // With no payments there is nothing to match, so the invoker is returned untouched.
        if (CheckUtils.isEmpty(invoker.billPaymentList)) {
            return invoker;
        }

        double userPay = invoker.userPay;
        boolean needDelete = false;
        for (BillPaymentVo billPaymentVo : invoker.billPaymentList) {
            if (MSubjectEnum.isOnlinePay(billPaymentVo.SubjectID) || MSubjectEnum.isYunZhuoPay(billPaymentVo
                .SubjectID) || MSubjectEnum.isJxPay(billPaymentVo.SubjectID) || MSubjectEnum.MEMBER_CARD.getId()
                .equals(billPaymentVo.SubjectID)) {
                needDelete = true;
                // Only the first matching payment counts. For example, an online payment of 58.0
                // makes 58.0 the amount passed to the DAO query.
                userPay = billPaymentVo.SumPaid;
                break;
            }
        }

        if (!needDelete) {
            return invoker;
        }

        // Copying into a new list lets the loop below run safely when the query returns null or an
        // empty list.
        List<StoreBill> waitingPayBillList = Lists.newLinkedList();

        String billId = CheckUtils.isEmpty(invoker.MainBillID) ? invoker.BillID : invoker.MainBillID;
        List<StoreBill> onlineBillList = mStoreBillDao.getWaitingPayBillListByOriginalIDAndSumToPay(billId, userPay);
        if (!CheckUtils.isEmpty(onlineBillList)) {
            waitingPayBillList.addAll(onlineBillList);
        }

        for (StoreBill waitingPayBill : waitingPayBillList) {
            //删除相关小票
            mStoreBillItemDao.deleteStoreBillItemByBillID(waitingPayBill.BillID);
            mStoreBillPaymentDao.deleteStoreBillPaymentByBillID(waitingPayBill.BillID);
            mStoreBillDao.deleteStoreBillByPrimaryKey(waitingPayBill.BillID);
        }

        return invoker;
    }
}
