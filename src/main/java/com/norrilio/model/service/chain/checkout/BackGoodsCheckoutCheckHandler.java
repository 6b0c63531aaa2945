/*
 * Validates a goods-return checkout before the later handlers run. It loads the operating user
 * and, when a source bill ID is given, the source bill and its payments, throwing an MException as
 * soon as one check fails. A source bill must exist, must not itself be a return bill, must be
 * checked out, and must not have been paid with the counting-card or on-account subject. The
 * loaded user and source bill are stored back on the shared CheckoutParam for the bill-creation,
 * member and print handlers.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class BackGoodsCheckoutCheckHandler implements IHandler<CheckoutParam> {
    @Autowired
    private IStoreUserDao mStoreUserDao;

    @Autowired
    private IStoreBillDao mStoreBillDao;

    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(param.UserID);
        if(user == null){
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }

        // Stays null when no source bill ID is given, which makes the bill-creation handler build
        // a new bill instead of copying one.
        StoreBill srcStoreBill = null;
        if(!CheckUtils.isEmpty(param.srcBillID)) {
            srcStoreBill = mStoreBillDao.getStoreBillByPrimaryKey(param.srcBillID);
            if (srcStoreBill == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
            }
            // a refund bill cannot be refunded again
            if(srcStoreBill.billType == 1){
                throw MExceptionBuilder.buildException(MExceptionEnum.BACK_GOODS_NOT_ALLOW);
            }
            // only checked-out bills can be refunded
            if (srcStoreBill.IsCheckOuting != 2) {
                throw MExceptionBuilder.buildException(MExceptionEnum.BACK_GOODS_NOT_ALLOW);
            }
        }

        if(!CheckUtils.isEmpty(param.srcBillID)) {
            List<StoreBillPayment> storeBillPaymentList = mStoreBillPaymentDao.getStoreBillPaymentListByBillID(param.srcBillID);
            if (!CheckUtils.isEmpty(storeBillPaymentList)) {
                for (StoreBillPayment payment : storeBillPaymentList) {
                    // A single payment line with either subject rejects the whole return, whatever
                    // the other lines are.
                    if (CheckUtils.isOrEquals(payment.SubjectID, MSubjectEnum.COUNTING_CARD.getId(), MSubjectEnum.ON_ACCOUNT.getId())) {
                        throw MExceptionBuilder.buildException(MExceptionEnum.BACK_GOODS_NOT_ALLOW);
                    }
                }
            }
        }

        param.user = user ;
        param.srcStoreBill = srcStoreBill;

        return param;

    }
}
