/*
 * Checks out a bill in one step, paying it in full with param.subject on behalf of param.user; the
 * class is marked deprecated. It stamps checkout time and person on the bill, sets the paid and
 * invoice sums and builds a single payment row. It frees the table when this is its last open
 * bill, then updates the bill and items and inserts the payment. The inserted payments are mapped
 * back into param.billPaymentList.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreSubjectDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

@Deprecated
public class MemberCheckoutHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreSubjectDao mStoreSubjectDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreTableDao mStoreTableDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        StoreBill bill = param.bill;
        StoreUser user = param.user;
        StoreSubject subject = param.subject;

        bill.IsCheckOuting = 2;
        bill.CheckOutTime = TimeUtils.nowDateTime();
        bill.CheckOutPersonID = user.UserID;
        bill.CheckOutPerson = user.UserName;

        // Paid and invoice both equal the amount due: SumToPay 80 gives SumPaid 80, SumOfInvoice
        // 80 and one payment of 80.
        bill.SumPaid = bill.SumToPay;
        bill.SumOfInvoice = bill.SumPaid;
        bill.SubjectID = subject.SubjectID;
        bill.SubjectName = subject.SubjectName;
        bill.IsUploaded -= 1;
        List<StoreBillPayment> billPaymentList = Lists.newArrayList();
        billPaymentList.add(BillBuilder.buildStoreBillPayment(bill, subject, bill.SumPaid));
        // Runs before DbUtils.update, so the current bill is still among the unchecked-out bills
        // counted by the query.
        updateShopTableState(bill);
        DbUtils.update(bill);
        DbUtils.updateBatch(param.storeBillItemList);
        DbUtils.insertBatch(billPaymentList);
        // Replaces any earlier payment list in param with the single payment written here.
        param.billPaymentList = MappingUtils.mappingList(billPaymentList, BillPaymentVo.class);
        return param;
    }

    private void updateShopTableState(StoreBill bill) throws MException {
        // An empty result also satisfies the size test and resets the table state.
        List<StoreBill> storeBills = mStoreBillDao.getUnCheckoutStoreBillListByTableID(bill.TableID);
        // 该桌台只剩当前未结账单时，将桌台状态置为 0
        if (storeBills.size() <= 1) {
            mStoreTableDao.updateTableState(bill.TableID, 0);
        }
    }

}
