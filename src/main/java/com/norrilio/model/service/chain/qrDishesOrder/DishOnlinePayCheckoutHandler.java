/*
 * Checks out the bill of a QR dish order that was paid online, under the project's @Transactional
 * annotation. Obtain-code orders return at once. For paid orders it builds one payment, fills the
 * bill's checkout fields and totals, and replaces the bill's stored payments. It then updates the
 * order and the bill and exposes the payment list on param for later handlers. For every order
 * that is not obtain-code, paid or not, it replaces the bill's promotion records and stock report
 * rows and batch-updates the sale-limit menus from the lists carried on param.
 */
package com.norrilio.model.service.chain.qrDishesOrder;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Transactional;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.QrOrderTypeEnum;
import com.norrilio.controller.entity.TableAreaAttributeConfig;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStorePromoteActiveRecordDao;
import com.norrilio.model.dao.IStoreStockBillReportDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.TimeUtils;

import java.util.ArrayList;

/**
 * <p>功能：点菜二维码-在线支付后-结账</p>
 */
public class DishOnlinePayCheckoutHandler implements IHandler<QrDishesOrderParam> {

    /**
     * Used only to remove the bill's existing payment rows before the single new one is inserted.
     */
    @Autowired
    private IStoreBillPaymentDao mBillPaymentDao;
    @Autowired
    private IStorePromoteActiveRecordDao mPromoteActiveRecordDao;
    @Autowired
    private IStoreStockBillReportDao mStockBillReportDao;

    @Transactional
    @Override
    public QrDishesOrderParam handleRequest(QrDishesOrderParam param) throws MException {
        // Returning here skips both the payment work and the record and stock writes at the end.
        if (QrOrderTypeEnum.OBTAIN_CODE_ORDER.getId() == param.qrDishesOrder.type) {
            return param;
        }
        if (BooleanEnum.toBoolean(param.qrDishesOrder.payState)) {//paid
            StoreBill bill = param.bill;
            StoreUser user = param.user;
            StoreSubject subject = MSubjectEnum.getSubjectById(param.qrDishesOrder.subjectId);
            // The bill's SumToPay, SumPaid and SumOfInvoice use orderAmount, while the payment
            // row's PaySum takes realPayAmount; for example, orderAmount 100 and realPayAmount 90
            // give bill sums of 100 and a payment of 90.
            double paySum = param.qrDishesOrder.orderAmount;
            //build payment
            StoreBillPayment billPayment = BillBuilder.buildStoreBillPayment(bill, subject, paySum);
            billPayment.PaySum = param.qrDishesOrder.realPayAmount;//update --> 实付
            // A one-element list holding a mapped copy of the payment, with the real paid amount
            // already set; it is serialised into paymentContent and later handed to the print
            // handler.
            ArrayList<BillPaymentVo> billPaymentVoList = Lists.newArrayList(MappingUtils.mapping(billPayment, BillPaymentVo.class));
            //fulfill bill
            bill.IsCheckOuting = 2;
            // Defaults to the current time; the order's payTime replaces it below when present.
            bill.CheckOutTime = TimeUtils.nowDateTime();
            bill.CheckOutPersonID = user.UserID;
            bill.CheckOutPerson = user.UserName;
            bill.SumToPay = paySum;
            bill.SumPaid = paySum;
            bill.SumOfInvoice = paySum;
            bill.SubjectID = subject.SubjectID;
            bill.SubjectName = subject.SubjectName;
            // No change is returned and no mantissa is reduced, because the online payment covers
            // the amount exactly.
            bill.SumOfCashBack = 0;
            bill.ReduceMantissa = 0;
            bill.paymentContent = CommUtils.parseToPaymentContentJson(billPaymentVoList);
            bill.IsUploaded--;
            //package fee/shipping fee
            bill.packageFee = param.qrDishesOrder.packageFee;
            bill.shippingFee = param.qrDishesOrder.shippingFee;
            //pay time
            if (!CheckUtils.isEmpty(param.qrDishesOrder.payTime)) {
                bill.CheckOutTime = param.qrDishesOrder.payTime;
            }
            //update order-state
            param.qrDishesOrder.qrDishesState = 5;
            param.qrDishesOrder.completeUpload--;
            // Without discountConfigInfo, the bill keeps whatever discount, cost, cover, service
            // and coupon values it already had.
            if (param.discountConfigInfo != null) {
                bill.SumForDiscount = param.discountConfigInfo.totalDiscount;
                bill.BalconyCost = param.discountConfigInfo.balconyCost;
                bill.coverCharge = param.discountConfigInfo.coverCharge;
                bill.SumOfService = param.discountConfigInfo.sumOfService;
                bill.couponAmount = param.discountConfigInfo.couponAmount;
            }
            // The service rate comes from the table area's attribute JSON only when an area and
            // non-empty JSON are present.
            if (param.tableArea != null && !CheckUtils.isEmpty(param.tableArea.attributeConfigJson)) {
                TableAreaAttributeConfig config = JsonUtils.from(param.tableArea.attributeConfigJson, TableAreaAttributeConfig.class);
                bill.ServiceRate = config.serviceRate;
            }
            //bill payment
            mBillPaymentDao.deleteStoreBillPaymentByBillID(bill.BillID);
            // The delete on the line above leaves this as the bill's only payment row.
            DbUtils.insert(billPayment);
            //update bill info
            DbUtils.update(param.qrDishesOrder);
            DbUtils.update(bill);
            // DishOnlinePayCheckoutPrintHandler reads this list into the printed bill.
            param.billPaymentList = billPaymentVoList;
        }
        //promote active record
        mPromoteActiveRecordDao.deleteStorePromoteActiveRecordByBillId(param.bill.BillID);
        //stock record
        mStockBillReportDao.deleteStoreStockBillReportByBillId(param.bill.BillID);
        // These writes run for unpaid orders too; the deletes above, keyed by bill id, keep the
        // reinserted promotion and stock rows from accumulating when a bill is processed again.
        DbUtils.updateBatch(param.saleLimitMenuList);
        DbUtils.insertBatch(param.promoteActiveRecordList);
        DbUtils.insertBatch(param.stockBillReportList);
        return param;
    }
}
