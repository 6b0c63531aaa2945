/*
 * Reads QR payment results from local storage and, for the one still waiting for checkout, builds
 * the payments to show against its bill. getUnCheckoutQrPayResult looks up the waiting bill
 * matching the result's bill id and amount and loads that bill's payments. It swaps the QR
 * placeholder payment for the actual QR subject and amount, then totals every payment into
 * userPay. With no matching payments, it falls back to a single payment made from the QR result
 * itself. The other two methods pass straight through to the QR result DAO, and all three carry a
 * BUSINESS monitor annotation.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.QrPayResult;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreQrPayResultDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.service.IQrPayResultService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class QrPayResultServiceImpl implements IQrPayResultService {

    @Autowired
    private IStoreBillDao mStoreBillDao;

    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;

    @Autowired
    private IStoreQrPayResultDao mStoreQrPayResultDao;

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public boolean hasUnCheckoutQrPayResult() throws MException {
        return mStoreQrPayResultDao.hasUnCheckoutQrPayResult();
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public QrPayResult getUnCheckoutQrPayResult() throws MException {
        QrPayResult unCheckoutQrPayResult = mStoreQrPayResultDao.getUnCheckoutQrPayResult();
        if (unCheckoutQrPayResult == null) {
            return null;
        }

        // A non-empty mainBillId takes priority over billId, and the bill must also be waiting for
        // payment with a sum equal to the QR amount.
        String billId = CheckUtils.isEmpty(unCheckoutQrPayResult.mainBillId) ? unCheckoutQrPayResult.billId : unCheckoutQrPayResult.mainBillId;
        StoreBill bill = mStoreBillDao.getWaitingPayBillByOriginalIDAndSumToPay(billId, unCheckoutQrPayResult.amount);
        List<BillPaymentVo> billPaymentList = null;
        if (bill != null) {
            billPaymentList = mStoreBillPaymentDao.getBillPaymentListByBillID(bill.BillID);
        }
        // Reached both when no bill matched and when the matched bill has no payments; either way
        // the QR result becomes the only payment, keyed by billId rather than mainBillId.
        if (CheckUtils.isEmpty(billPaymentList)) {
            billPaymentList = new ArrayList<>();
            BillPaymentVo vo = new BillPaymentVo();
            vo.BillID = unCheckoutQrPayResult.billId;
            vo.SubjectID = unCheckoutQrPayResult.subjectID;
            vo.SubjectName = unCheckoutQrPayResult.subjectName;
            vo.SumPaid = unCheckoutQrPayResult.amount;
            billPaymentList.add(vo);

            unCheckoutQrPayResult.userPay = unCheckoutQrPayResult.amount;
        } else {
            // Every payment is relabelled with the QR result's billId, but only rows with the
            // QR_PAY subject take the QR subject and amount, while other rows keep theirs.
            double sumPaid = 0.0;
            for (BillPaymentVo vo : billPaymentList) {
                vo.BillID = unCheckoutQrPayResult.billId;
                if(MSubjectEnum.QR_PAY.getId().equals(vo.SubjectID)){
                    vo.SubjectID = unCheckoutQrPayResult.subjectID;
                    vo.SubjectName = unCheckoutQrPayResult.subjectName;
                    vo.SumPaid = unCheckoutQrPayResult.amount;
                }
                // The running total passes through UnitUtils.decimal2 after each addition; for
                // example, a 10 cash row plus a QR_PAY row replaced by an amount of 25.5 gives
                // userPay 35.5.
                sumPaid = UnitUtils.decimal2(sumPaid + vo.SumPaid);
            }
            unCheckoutQrPayResult.userPay = sumPaid;
        }
        unCheckoutQrPayResult.billPaymentVoList = billPaymentList;
        return unCheckoutQrPayResult;
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public QrPayResult getQrPayResultByBillId(String billId) throws MException {
        return mStoreQrPayResultDao.getQrPayResultByBillId(billId);
    }
}
