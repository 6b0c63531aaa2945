/*
 * Writes a merged checkout to the local database; handleRequest is marked @Transactional. From the
 * data MergeCheckoutCheckHandler prepared, it finds the main bill, builds the payment rows against
 * it, and recomputes its amount to pay. It then stamps every bill as checked out with the same
 * operator, time, primary payment subject and a remark listing all merged bill IDs. Old payments,
 * print tickets and prestore rows of each bill are deleted before the items, payments, records and
 * bills carried on param are batch-written. Finally it frees tables with no open bill left, stores
 * any cloud POS result against the main bill, and sets param.SubjectID.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.R;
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
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * @Title: MergeCheckoutHandler
 * @Package com.norrilio.model.service.chain.checkout
 */
public class MergeCheckoutHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreTableDao mStoreTableDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;
    @Autowired
    private IStorePrintTicketDao mStorePrintTicketDao;
    @Autowired
    private ILocalBillMenuPrestoreDao mLocalBillMenuPrestoreDao;

    @Transactional
    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        List<StoreBill> billList = param.billList;
        StoreUser user = param.user;
        List<StoreBillItem> billItemList = param.storeBillItemList;
        StoreBill mainBill = null;
        // The remark is a resource prefix followed by each bill ID and a "、" separator. The line
        // after the loop drops the last separator, so bills A1 and A2 give the prefix plus
        // "A1、A2".
        String remark = ResUtils.getString(R.string.merge_checkout_index);
        for (StoreBill each : billList) {
            if (CheckUtils.isEquals(each.BillID, param.MainBillID)) mainBill = each;
            remark += each.BillID + "、";
        }
        remark = remark.substring(0, remark.length() - 1);

        double sumOfCashBack = param.SumOfCashBack;

        // Payment rows are built only against the main bill. The first row is the primary payment,
        // whose subject is copied onto every merged bill and returned in param.SubjectID.
        List<StoreBillPayment> billPaymentList = BillBuilder.buildStoreBillPaymentList(mainBill, param.billPaymentList);
        StoreBillPayment primaryPayment = billPaymentList.get(0);
        mainBill.SumOfCashBack = sumOfCashBack;
        mainBill.paymentContent = CommUtils.parseToPaymentContentJson(param.billPaymentList);
        // The two mantissa reductions are added and rounded before the main bill's SumToPay is
        // recounted, so only the main bill carries the rounding off.
        mainBill.ReduceMantissa = UnitUtils.decimal2(param.reduceMantissa + param.cashReduceMantissa);
        BillRecountUtils.recountStoreBillSumToPay(mainBill);
        BillPaymentVo cashBillPayment = CommUtils.getBillPayment(MSubjectEnum.CASH, param.billPaymentList);
        // SumInCash is set only when a cash payment exists; otherwise the main bill keeps its
        // existing value.
        if (cashBillPayment != null) mainBill.SumInCash = cashBillPayment.SumPaid;
        for (StoreBill each : billList) {
            each.IsCheckOuting = 2;
            each.CheckOutTime = TimeUtils.nowDateTime();
            each.CheckOutPersonID = user.UserID;
            each.CheckOutPerson = user.UserName;
            // Each bill's SumPaid and SumOfInvoice come from its own SumToPay, so only the main
            // bill reflects the mantissa reduction.
            each.SumPaid = each.SumToPay;
            each.SumPaid = each.SumToPay;
            each.SumOfInvoice = each.SumToPay;
            each.SubjectID = primaryPayment.SubjectID;
            each.SubjectName = primaryPayment.SubjectName;
            each.IsUploaded -= 1;
            each.Remark = remark;
            each.billType = 0;
            each.WorkStationID = param.tuangouCouponCode;
            // A payTime supplied by the client replaces the current time set above.
            if (!CheckUtils.isEmpty(param.payTime)) each.CheckOutTime = param.payTime;
            // Earlier payments, print tickets and prestore rows of each bill are removed first, so
            // the payment rows inserted below are the only ones left for the merge.
            mStoreBillPaymentDao.deleteStoreBillPaymentByBillID(each.BillID);
            mStorePrintTicketDao.deleteByBillId(each.BillID);
            mLocalBillMenuPrestoreDao.deleteByBillId(each.BillID);
        }

        // Items, payments, sale-limit menus, commission, promotion, member-pay, operation and
        // stock records all go through DbUtils. The bills themselves are written last, carrying
        // their new checkout state.
        DbUtils.insertOrUpdateBatch(billItemList);
        DbUtils.insertBatch(billPaymentList);
        DbUtils.updateBatch(param.saleLimitMenuList);
        DbUtils.insertBatch(param.commissionRecordList);
        DbUtils.insertBatch(param.promoteActiveRecordList);
        DbUtils.insert(param.memberPayRecord);
        DbUtils.insertBatch(param.billOperateReportList);
        DbUtils.insertBatch(param.stockBillReportList);
        DbUtils.updateBatch(billList);

        updateShopTableState(billList);

        // 保存云pos的返回信息
        if (param.yunPosResult != null){
            // The cloud POS result is copied into a new row with a fresh ID and tied to the main
            // bill only.
            StoreBillYunPos yunPos = MappingUtils.mapping(param.yunPosResult, StoreBillYunPos.class);
            yunPos.posCode = IdUtils.newId();
            yunPos.billId = mainBill.BillID;
            DbUtils.insert(yunPos);
        }

        param.SubjectID = primaryPayment.SubjectID;

        return param;
    }

    /**
     * Sets a bill's table state to 0 only when the DAO reports no unchecked-out bill left on it. A
     * table shared by several merged bills is queried once per bill.
     */
    private void updateShopTableState(List<StoreBill> storeBillList) throws MException {
        for (StoreBill each : storeBillList) {
            List<StoreBill> unCheckoutStoreBillList = mStoreBillDao.getUnCheckoutStoreBillListByTableID(each.TableID);
            if (CheckUtils.isEmpty(unCheckoutStoreBillList))
                mStoreTableDao.updateTableState(each.TableID, 0);
        }
    }
}
