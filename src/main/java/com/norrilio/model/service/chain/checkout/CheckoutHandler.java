/*
 * Finalises checkout of param.bill. It stamps checkout and payment details onto the bill and
 * replaces the bill's payment rows. It then persists the items together with the records that
 * earlier handlers put on the parameter: commissions, promotion records, operate reports, stock
 * reports and the member pay record. It frees the table when no open bill remains on it, stores
 * any YunPos result, and removes the bill's print tickets and prestored menu rows. The first built
 * payment supplies the bill's subject and the SubjectID handed back on the parameter.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Transactional;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.ILocalBillMenuPrestoreDao;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStorePrintTicketDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreBillYunPos;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class CheckoutHandler implements IHandler<CheckoutParam> {
    @Autowired
    private IStorePrintTicketDao mStorePrintTicketDao;
    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreTableDao mStoreTableDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private ILocalBillMenuPrestoreDao mLocalBillMenuPrestoreDao;

    @Transactional
    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        StoreBill bill = param.bill;
        StoreUser user = param.user;
        List<StoreBillItem> list = param.storeBillItemList;
        double cashBack = param.SumOfCashBack;
        List<StoreBillPayment> billPaymentList = BillBuilder.buildStoreBillPaymentList(bill, param.billPaymentList);
        // The built payment list must hold at least one entry, since its first element sets the
        // subject.
        StoreBillPayment payment = billPaymentList.get(0);

        bill.IsCheckOuting = 2;
        bill.CheckOutTime = TimeUtils.nowDateTime();
        bill.CheckOutPersonID = user.UserID;
        bill.CheckOutPerson = user.UserName;
        // Paid and invoice sums are set to the payable sum, not to the sum of payments; change
        // handed back is kept separately in SumOfCashBack.
        bill.SumPaid = bill.SumToPay;
        bill.SumOfInvoice = bill.SumToPay;
        bill.SubjectID = payment.SubjectID;
        bill.SubjectName = payment.SubjectName;
        bill.SumOfCashBack = cashBack;
        bill.paymentContent = CommUtils.parseToPaymentContentJson(param.billPaymentList);
        bill.IsUploaded--;
        bill.billType = 0;
        bill.WorkStationID = param.tuangouCouponCode;
        // A supplied payTime overrides the checkout time stamped above.
        if (!CheckUtils.isEmpty(param.payTime)) {
            bill.CheckOutTime = param.payTime;
        }

        // SumInCash is set only when a cash payment is present; otherwise the bill keeps its
        // previous value.
        BillPaymentVo billPaymentVo = CommUtils.getBillPayment(MSubjectEnum.CASH, param.billPaymentList);
        if (billPaymentVo != null) {
            bill.SumInCash = billPaymentVo.SumPaid;
        }

        /* delete */
        mStoreBillPaymentDao.deleteStoreBillPaymentByBillID(bill.BillID);

        /* persist */
        DbUtils.insertOrUpdateBatch(list);
        // The bill's payment rows were deleted just above, so these inserts replace earlier rows
        // instead of adding to them.
        DbUtils.insertBatch(billPaymentList);
        DbUtils.updateBatch(param.saleLimitMenuList);
        DbUtils.insertBatch(param.commissionRecordList);
        DbUtils.insertBatch(param.promoteActiveRecordList);
        DbUtils.insert(param.memberPayRecord);
        DbUtils.insertBatch(param.billOperateReportList);
        DbUtils.insertBatch(param.stockBillReportList);
        // The bill is saved before the table check, so the lookup of unchecked-out bills on this
        // table sees its new checkout state.
        DbUtils.update(bill);
        updateShopTableState(bill);

        if (param.yunPosResult != null) {
            StoreBillYunPos yunPos = MappingUtils.mapping(param.yunPosResult, StoreBillYunPos.class);
            // Each YunPos record gets a fresh id and is linked to this bill.
            yunPos.posCode = IdUtils.newId();
            yunPos.billId = bill.BillID;
            DbUtils.insert(yunPos);
        }

        mStorePrintTicketDao.deleteByBillId(bill.BillID);
        mLocalBillMenuPrestoreDao.deleteByBillId(bill.BillID);
        // The subject of the first payment is passed back on the parameter for later handlers or
        // the caller.
        param.SubjectID = payment.SubjectID;

        return param;
    }

    /**
     * Sets the table's state to 0 only when no unchecked-out bill remains on it, so another open
     * bill on the same table keeps its state unchanged.
     */
    private void updateShopTableState(StoreBill bill) throws MException {
        if (CheckUtils.isEmpty(mStoreBillDao.getUnCheckoutStoreBillListByTableID(bill.TableID))) {
            mStoreTableDao.updateTableState(bill.TableID, 0);
        }
    }
}
