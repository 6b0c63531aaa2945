/*
 * Closes the current shift. It checks the handover user and the local date sync, then adds every
 * un-shifted bill into the StoreShift. It copies prepaid-type payment totals onto the shift,
 * rounds the money fields to two decimals, optionally loads bills and item lines for printing, and
 * syncs manual accounts with the server. All checks and the remote call run before any database
 * write, so a failure leaves the tables unchanged. Afterwards it saves the shift and its payments,
 * archives the bills and deletes three kinds of records. The results it fills into ShiftParam are
 * read later by ShiftFrontPrintHandler.
 */
package com.norrilio.model.service.chain.shift;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreMemberRechargeRecordDao;
import com.norrilio.model.dao.IStoreShiftDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreAccountRepaymentRecord;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreCountingCardSellRecord;
import com.norrilio.model.dao.entity.StoreMemberRechargeRecord;
import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.model.dao.entity.StoreShiftPayment;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.vo.manualaccount.ManualAccountShiftVo;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.ui.manager.DateSyncManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * 交班处理
 */
public class ShiftHandler implements IHandler<ShiftParam> {
    /**
     * The DAOs are injected through the project's Autowired annotation and must be set before
     * handleRequest runs.
     */
    @Autowired
    private IStoreShiftDao mStoreShiftDao;
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;
    @Autowired
    private IStoreMemberRechargeRecordDao mStoreMemberRechargeRecordDao;

    @Override
    public ShiftParam handleRequest(ShiftParam data) throws MException {
        // The handover user must exist and must not be stopped (StopFlag 1). Either failure throws
        // before the shift is touched.
        StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(data.data.userId);
        if (storeUser == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        if (storeUser.StopFlag == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
        }
        // ShiftTime below comes from the local clock, so the sync check runs before it is set.
        if (!DateSyncManager.getInstance().checkLocalDateSyncState()) {
            throw MExceptionBuilder.buildFailed(R.string.date_not_sync);
        }
        StoreShift shift = data.shift;
        shift.ShiftTime = TimeUtils.nowDateTime();
        shift.ShiftPersonID = storeUser.UserID;
        shift.ShiftPerson = storeUser.UserName;
        // The shift is marked archived and its IsUploaded value is decremented, just as
        // MallConfirmHandler does for a bill.
        shift.IsArchived = 1;
        shift.IsUploaded--;
        // Totals are added onto the shift's current values, not reset first.
        List<StoreBill> unShiftStoreBillList = mStoreBillDao.getUnShiftStoreBillList();
        if (!CheckUtils.isEmpty(unShiftStoreBillList)) {
            for (StoreBill bill : unShiftStoreBillList) {
                // BillCount and PaymentCount both rise by one per bill, so each grows by the
                // number of un-shifted bills.
                shift.BillCount++;
                if (bill.CheckOutNull == 1) {
                    shift.NullCount++;
                }
                shift.PaymentCount++;
                shift.PeopleCount += bill.PeopleCount;
                shift.SumOfConsume += bill.SumOfConsume;
                shift.SumOfService += bill.SumOfService;
                shift.BalconyCost += bill.BalconyCost;
                shift.coverCharge += bill.coverCharge;
                // The discount total includes AtLeaseCost. A bill with SumForDiscount 3 and
                // AtLeaseCost 2 adds 5.
                shift.SumForDiscount += bill.SumForDiscount + bill.AtLeaseCost;
                shift.ReduceMantissa += bill.ReduceMantissa;
                shift.SumPaid += bill.SumPaid;
                shift.SumInCash += bill.SumInCash;
                shift.promoteActiveDiscount += bill.promoteActiveDiscount;
                shift.couponAmount += bill.couponAmount;
                shift.SumOfTax += bill.SumOfTax;
                // Back bills (type 1) and change bills (type 3) are also counted in the general
                // totals above. For example, a type 1 bill with SumPaid 10 adds 10 to both SumPaid
                // and totalBackAmount.
                if (bill.billType == 1) {
                    shift.backCount++;
                    shift.totalBackAmount += bill.SumPaid;
                    shift.totalBackCash += bill.SumInCash;
                }
                if (bill.billType == 3) {
                    shift.changeCount++;
                    shift.totalChangeAmount += bill.SumPaid;
                    shift.totalChangeCash += bill.SumInCash;
                }
            }
        }
        // Each payment gets a new ID and this shift's ID before insert. Flags 1, 3, 5 and 4 are
        // assigned, not added, so if two payments share a flag the last one wins. Other flags are
        // only inserted.
        List<StoreShiftPayment> shiftPaymentList = data.data.shiftPaymentList;
        if (!CheckUtils.isEmpty(shiftPaymentList)) {
            for (StoreShiftPayment shiftPayment : shiftPaymentList) {
                shiftPayment.paymentId = IdUtils.newId();
                shiftPayment.ShiftID = shift.ShiftID;
                if (shiftPayment.prepaidFlag == 1) {
                    shift.prepaidAmount = shiftPayment.amount;
                    shift.prepaidCount = shiftPayment.subjectCount;
                } else if (shiftPayment.prepaidFlag == 3) {
                    shift.prepaidRevertAmount = shiftPayment.amount;
                    shift.prepaidRevertCount = shiftPayment.subjectCount;
                } else if (shiftPayment.prepaidFlag == 5) {
                    shift.accountRepaymentAmount = shiftPayment.amount;
                    shift.accountRepaymentCount = shiftPayment.subjectCount;
                } else if (shiftPayment.prepaidFlag == 4) {
                    shift.cardPayPerUseSellAmount = shiftPayment.amount;
                    shift.cardPayPerUseSellCount = shiftPayment.subjectCount;
                }
            }
        }
        // The summed bill cash is replaced by the handover cash entered by the user.
        shift.SumInCash = data.data.handOverCash;
        // Only the listed money fields are rounded. coverCharge and the counts are left as summed.
        shift.SumOfConsume = UnitUtils.decimal2(shift.SumOfConsume);
        shift.SumOfService = UnitUtils.decimal2(shift.SumOfService);
        shift.BalconyCost = UnitUtils.decimal2(shift.BalconyCost);
        shift.SumForDiscount = UnitUtils.decimal2(shift.SumForDiscount);
        shift.ReduceMantissa = UnitUtils.decimal2(shift.ReduceMantissa);
        shift.SumPaid = UnitUtils.decimal2(shift.SumPaid);
        shift.totalBackAmount = UnitUtils.decimal2(shift.totalBackAmount);
        shift.totalBackCash = UnitUtils.decimal2(shift.totalBackCash);
        shift.totalChangeAmount = UnitUtils.decimal2(shift.totalChangeAmount);
        shift.totalChangeCash = UnitUtils.decimal2(shift.totalChangeCash);
        shift.promoteActiveDiscount = UnitUtils.decimal2(shift.promoteActiveDiscount);
        shift.prepaidAmount = UnitUtils.decimal2(shift.prepaidAmount);
        shift.prepaidRevertAmount = UnitUtils.decimal2(shift.prepaidRevertAmount);
        shift.accountRepaymentAmount = UnitUtils.decimal2(shift.accountRepaymentAmount);
        shift.cardPayPerUseSellAmount = UnitUtils.decimal2(shift.cardPayPerUseSellAmount);
        shift.couponAmount = UnitUtils.decimal2(shift.couponAmount);
        shift.SumOfTax = UnitUtils.decimal2(shift.SumOfTax);
        // Bills and item lines are attached only when the matching print option is on. Otherwise
        // these ShiftParam fields keep their earlier values.
        if (data.data.isPrintBillList) {
            data.billList = unShiftStoreBillList;
        }
        if (data.data.isPrintSellList) {
            data.billItemList = mStoreBillItemDao.getUnShiftStoreBillItemList();
            data.backGoodsBillItemList = mStoreBillItemDao.getUnShiftBackGoodsStoreBillItemList();
        }
        // Manual accounts are synced only when IDs are given. A failed result throws here, before
        // any local write.
        if (!CheckUtils.isEmpty(data.data.manualAccountIdList)) {
            ManualAccountShiftVo manualAccountShift = new ManualAccountShiftVo();
            manualAccountShift.storeId = StoreCache.getStoreId();
            manualAccountShift.idList = JsonUtils.to(data.data.manualAccountIdList);
            manualAccountShift.shiftId = shift.ShiftID;
            Result result = Api.shiftManualAccountSync(manualAccountShift);
            if (ResultHelper.isFailed(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        }
        // The shift row is written first, then its payments, and then the un-shifted bills are
        // archived under this ShiftID.
        DbUtils.update(shift);
        DbUtils.insertBatch(shiftPaymentList);
        mStoreBillDao.updateUnShiftStoreBillIsArchived(shift.ShiftID);
        // The member recharge, account repayment and counting-card sale records are deleted with
        // DbUtils.delete by class.
        DbUtils.delete(StoreMemberRechargeRecord.class);
        DbUtils.delete(StoreAccountRepaymentRecord.class);
        DbUtils.delete(StoreCountingCardSellRecord.class);

        data.shiftPaymentList = shiftPaymentList;
        return data;
    }
}
