/*
 * Closes a held bill by marking it checked out with nothing paid. It verifies that the acting user
 * exists and has StopFlag other than 1, and that the bill exists with IsCheckOuting not 2. It then
 * stamps the bill with status 3, the current time, the user and a cash subject, and zeroes its
 * money fields. Existing payment rows are deleted and replaced by a single zero-amount cash
 * payment before the bill is saved.
 */
package com.norrilio.model.service.chain.bill;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

public class DeleteHangBillHandler implements IHandler<BillParam> {

    @Autowired
    private IStoreUserDao mStoreUserDao;

    @Autowired
    private IStoreBillDao mStoreBillDao;

    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;


    @Override
    public BillParam handleRequest(BillParam billParam) throws MException {
        StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(billParam.UserID);
        if (storeUser == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        // A user whose StopFlag is 1 cannot perform this action.
        if (storeUser.StopFlag == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
        }

        StoreBill storeBill = mStoreBillDao.getStoreBillByPrimaryKey(billParam.BillID);
        if (storeBill == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        // Bills with IsCheckOuting 2 are refused, so bills already at 3 can pass and be stamped
        // again.
        if (storeBill.IsCheckOuting == 2) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_CHECKOUT);
        }

        // The cash subject fills the bill's subject fields and the replacement payment row.
        StoreSubject cash = MSubjectEnum.CASH.getSubject();
        // Sets status 3 together with CheckOutNull 1, unlike the other handlers, which never
        // assign IsCheckOuting.
        storeBill.IsCheckOuting = 3;
        storeBill.CheckOutNull = 1;
        String now = TimeUtils.nowDateTime();
        storeBill.CheckOutTime = now;
        storeBill.CheckOutPersonID = storeUser.UserID;
        storeBill.CheckOutPerson = storeUser.UserName;
        // Paid, cash, invoice and cash-back sums are all cleared so the closed bill records no
        // money received.
        storeBill.SumPaid = 0;
        storeBill.SumInCash = 0;
        storeBill.SumOfInvoice = 0;
        storeBill.SumOfCashBack = 0;
        storeBill.SubjectID = cash.SubjectID;
        storeBill.SubjectName = cash.SubjectName;
        // The remark is built from a string resource formatted with the acting user's name.
        String remark = ResUtils.getString(R.string.delete_hang_bill_remark_format, storeUser.UserName);
        storeBill.Remark = remark;
        storeBill.IsUploaded--;

        // Prior payments are removed first so that only the zero-amount cash payment inserted next
        // remains for this bill.
        mStoreBillPaymentDao.deleteStoreBillPaymentByBillID(storeBill.BillID);
        DbUtils.insert(BillBuilder.buildStoreBillPayment(storeBill, cash, 0));
        // The bill row is written last, after its payment rows have been replaced.
        DbUtils.update(storeBill);
        return billParam;
    }
}
