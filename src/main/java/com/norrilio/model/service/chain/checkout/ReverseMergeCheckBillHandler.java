/*
 * Validates a merged-table reverse checkout and loads its data onto the request for later
 * handlers. The operating user must exist and not be stopped. Every bill sharing the MainBillID
 * must be checked out, and none may hold a counting-card payment. For each bill it adds the
 * payments to one flat list and builds a view object with that bill's own payments. It then stores
 * the main bill's cloud POS record, the raw bill list and the user on the request.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreBillYunPosDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

public class ReverseMergeCheckBillHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;
    @Autowired
    private IStoreBillYunPosDao mStoreBillYunPosDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam request) throws MException {
        StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(request.UserID);
        if (user == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        // Only StopFlag 1 rejects the user; any other value passes.
        if (user.StopFlag == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
        }
        // Both lists are replaced with new empty ones so they hold only this merge group's data.
        request.billVoList = Lists.newArrayList();
        request.storeBillPaymentList = Lists.newArrayList();

        List<StoreBill> storeBillList = mStoreBillDao.getStoreBillListByMainBillID(request.MainBillID);
        if (CheckUtils.isEmpty(storeBillList)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        for (StoreBill storeBill : storeBillList) {
            // Only state 2 counts as checked out; a single bill of the group in any other state
            // rejects the whole reversal.
            if (storeBill.IsCheckOuting != 2) {
                throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NOT_CHECKOUT);
            }
            List<StoreBillPayment> storeBillPaymentList = mStoreBillPaymentDao.getStoreBillPaymentListByBillID(storeBill.BillID);
            if (!CheckUtils.isEmpty(storeBillPaymentList)) {
                for (StoreBillPayment payment : storeBillPaymentList) {
                    // Unlike ReverseCountingCardCheckoutHandler, which cancels counting-card
                    // payments remotely, a merged group with such a payment is refused outright.
                    if (CheckUtils.isOrEquals(payment.SubjectID, MSubjectEnum.COUNTING_CARD.getId())) {
                        throw MExceptionBuilder.buildException(MExceptionEnum.REVERSE_CHECKOUT_NOT_ALLOW);
                    }
                }
                request.storeBillPaymentList.addAll(storeBillPaymentList);
            }

            BillVo billVo = MappingUtils.mapping(storeBill, BillVo.class);
            // Each view object keeps only its own bill's payments, while
            // request.storeBillPaymentList gathers the payments of all bills for the negating
            // entries written later.
            billVo.billPaymentList = MappingUtils.mappingList(storeBillPaymentList, BillPaymentVo.class);

            request.billVoList.add(billVo);
        }

        // The record is looked up by MainBillID, so one record stands for the whole group.
        request.billYunPos = mStoreBillYunPosDao.getStoreBillYunPosByBillId(request.MainBillID);
        request.billList = storeBillList;
        request.user = user;
        return request;
    }
}
