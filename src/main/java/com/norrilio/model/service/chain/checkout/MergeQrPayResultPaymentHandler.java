/*
 * Loads the sub-bills of a merged checkout. It finds every StoreBill whose main bill is
 * param.MainBillID and stores the list in param.billList. Later handlers that walk billList use
 * it, such as the merge print handler. The class is marked deprecated, and its handler only reads
 * bills; it writes no payments.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreQrPayResultDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreQrPayResult;
import com.norrilio.model.service.chain.IHandler;

import java.util.List;

@Deprecated
public class MergeQrPayResultPaymentHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreQrPayResultDao mStoreQrPayResultDao;
    @Autowired
    private IStoreBillDao mStoreBillDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        List<StoreBill> storeBillList = mStoreBillDao.getStoreBillListByMainBillID(param.MainBillID);
        // Only a null list stops the chain, with BILL_NULL. Any list that comes back, even one
        // with no bills, is passed on as it is.
        if (storeBillList == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        param.billList = storeBillList;
        return param;
    }

    private BillPaymentVo parseToBillPayment(StoreQrPayResult entity) {
        BillPaymentVo BillPaymentVo = new BillPaymentVo();
        BillPaymentVo.BillID = entity.billId;
        BillPaymentVo.SubjectID = entity.subjectID;
        BillPaymentVo.SubjectName = entity.subjectName;
        BillPaymentVo.SumPaid = entity.amount;
        return BillPaymentVo;
    }

}
