/*
 * Persists a scanner-order checkout in one transaction, using what earlier handlers placed on the
 * param. The bill is marked checked out with state 2, the time and cashier, paid and invoice sums
 * equal to the amount to pay, the first payment's subject and the cash total. Existing items,
 * commissions and payments for the bill id are deleted, and the new items and payments are
 * inserted. The collected side records are then written in batches, and the bill is inserted or
 * updated. An optional cloud POS record is added, and stock amounts are set per item.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Transactional;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemCommissionDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreStockInventoryDao;
import com.norrilio.model.dao.IStoreSubjectDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreBillYunPos;
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 扫描枪点单，结账
 */
public class BarCheckoutHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreSubjectDao mStoreSubjectDao;
    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;
    @Autowired
    private IStoreBillItemCommissionDao mStoreBillItemCommissionDao;
    @Autowired
    private IStoreStockInventoryDao mStoreStockInventoryDao;

    @Override
    @Transactional
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        // 更新账单参数
        StoreBill bill = param.bill;
        StoreUser user = param.user;
        List<StoreBillItem> storeBillItemList = param.storeBillItemList;
        double sumOfCashBack = param.SumOfCashBack;
        List<StoreBillPayment> storeBillPaymentList = BillBuilder.buildStoreBillPaymentList(bill, param.billPaymentList);
        // The first built payment supplies the bill's subject, so at least one payment must be
        // present or get(0) throws.
        StoreBillPayment storeBillPayment = storeBillPaymentList.get(0);
        bill.IsCheckOuting = 2;
        bill.CheckOutTime = TimeUtils.nowDateTime();
        bill.CheckOutPersonID = user.UserID;
        bill.CheckOutPerson = user.UserName;
        // Paid and invoice sums are set to the full amount to pay, not totalled from the payments.
        bill.SumPaid = bill.SumToPay;
        bill.SumOfInvoice = bill.SumToPay;
        bill.SubjectID = storeBillPayment.SubjectID;
        bill.SubjectName = storeBillPayment.SubjectName;
        bill.SumOfCashBack = sumOfCashBack;
        bill.paymentContent = CommUtils.parseToPaymentContentJson(param.billPaymentList);
        bill.IsUploaded --;
        // The group-buy coupon code is kept in the WorkStationID column.
        bill.WorkStationID = param.tuangouCouponCode;
        // A supplied payTime replaces the current time set above.
        if (!CheckUtils.isEmpty(param.payTime)) {
            bill.CheckOutTime = param.payTime;
        }
        // 现金统计
        BillPaymentVo cashPaymentVo = CommUtils.getBillPayment(MSubjectEnum.CASH, param.billPaymentList);
        // SumInCash is set only when a cash payment exists; otherwise the bill keeps its previous
        // value.
        if (cashPaymentVo != null) {
            bill.SumInCash = cashPaymentVo.SumPaid;
        }
        // 更新单据相关信息
        mStoreBillItemDao.deleteStoreBillItemByBillID(param.BillID);
        mStoreBillItemCommissionDao.deleteByBillId(param.BillID);
        mStoreBillPaymentDao.deleteStoreBillPaymentByBillID(param.BillID);
        DbUtils.insertBatch(storeBillItemList);
        DbUtils.insertBatch(storeBillPaymentList);
        // 更新限量菜式
        DbUtils.updateBatch(param.saleLimitMenuList);
        // 更新库存
        DbUtils.updateBatch(param.storeMenuUnitList);
        // 更新计次卡
        DbUtils.insertBatch(param.storeCountingCardConsumeList);
        // 更新提成
        DbUtils.insertBatch(param.commissionRecordList);
        // 更新活动生效记录
        DbUtils.insertBatch(param.promoteActiveRecordList);
        // 会员支付记录
        DbUtils.insert(param.memberPayRecord);
        // 生成操作日志
        DbUtils.insertBatch(param.billOperateReportList);
        // 更新食材出入库单据
        DbUtils.insertBatch(param.stockBillReportList);
        // 更新账单项提成
        DbUtils.insertBatch(param.billItemCommissionList);
        // 更新并落表账单
        DbUtils.insertOrUpdate(bill);
        // 云POS支付记录
        if (param.yunPosResult != null) {
            StoreBillYunPos billYunPos = MappingUtils.mapping(param.yunPosResult, StoreBillYunPos.class);
            // Each cloud POS record gets a fresh id as posCode and is linked to the bill.
            billYunPos.posCode = IdUtils.newId();
            billYunPos.billId = bill.BillID;
            DbUtils.insert(billYunPos);
        }
        LogUtils.d("param.updateStockInventoryList:" + param.updateStockInventoryList);
        // remainAmount is written as the item's new stock number, replacing the stored value
        // rather than subtracting from it.
        if (!CheckUtils.isEmpty(param.updateStockInventoryList)) {
            for (StoreStockInventory stockInventory : param.updateStockInventoryList) {
                mStoreStockInventoryDao.updateStockNumberByItemID(stockInventory.itemID, stockInventory.remainAmount);
            }
        }
        LogUtils.d("checkout:" + TimeUtils.nowLong());
        return param;
    }
}
