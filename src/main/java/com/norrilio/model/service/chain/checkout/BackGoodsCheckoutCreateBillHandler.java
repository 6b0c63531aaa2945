/*
 * Writes the return bill for a goods-return checkout. The header is copied from the source bill,
 * or built fresh when there is none, then reset and filled with return values. Each selected item
 * becomes a line with a negative quantity, and set-menu children follow their parent. Totals are
 * recounted from those lines, one payment line carries the whole amount to pay, and items,
 * payments and bill are inserted in one transaction before the results go back onto CheckoutParam.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Transactional;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.TaxTypeEnum;
import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.BillItemDiscountConfig;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

public class BackGoodsCheckoutCreateBillHandler implements IHandler<CheckoutParam> {

    @Override
    @Transactional
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        long nowTimeLong = TimeUtils.nowLong();

        //领取单据vo
        StoreBill backStoreBill;
        if (param.srcStoreBill == null) {
            backStoreBill = BillBuilder.buildBillVo(param.user, DeviceUtils.devId);
        } else {
            backStoreBill = MappingUtils.mapping(param.srcStoreBill, StoreBill.class);
        }


        // The new bill takes the ID supplied in param, which the member handler also sends to the
        // member service as the return bill's ID.
        backStoreBill.BillID = param.BillID;
        backStoreBill.CreateTime = TimeUtils.nowDateTime();
        backStoreBill.CreatePersonID = param.user.UserID;
        backStoreBill.CreatePerson = param.user.UserName;



        // Money, archive and promotion fields copied from the source bill are zeroed so they do
        // not carry into the return; the recount below fills in the real totals.
        backStoreBill.AtLeaseCost = 0.0D;
        backStoreBill.BalconyCost = 0.0D;
        backStoreBill.coverCharge = 0.0D;
        backStoreBill.ReduceMantissa = 0.0D;
        backStoreBill.SumToPay = 0.0D;
        backStoreBill.SumPaid = 0.0D;
        backStoreBill.SumInCash = 0.0D;
        backStoreBill.SumOfInvoice = 0.0D;
        backStoreBill.SumOfCashBack = 0.0D;

        backStoreBill.BillYear = (int) TimeUtils.getYearLong(nowTimeLong);
        backStoreBill.BillMonth = (int) TimeUtils.getMonthLong(nowTimeLong);
        backStoreBill.BillDay = (int) TimeUtils.getDayLong(nowTimeLong);
        backStoreBill.BillDate = TimeUtils.getDate(nowTimeLong);
        backStoreBill.BillPeriod = TimeUtils.nowPeriod();
        backStoreBill.Remark = null;
        backStoreBill.ShiftID = null;
        backStoreBill.billFrom = 0;
        backStoreBill.IsArchived = 0;
        backStoreBill.promoteActiveConfigId = 0L;
        backStoreBill.promoteActiveConfigName = null;
        backStoreBill.promoteActiveDiscount = 0.0D;
        backStoreBill.couponAmount = 0.0D;
        backStoreBill.ReduceMantissa = 0.0D;
        backStoreBill.BalconyCost = 0.0D;
        backStoreBill.coverCharge = 0.0D;


        BillDiscountConfig discountConfig = new BillDiscountConfig();


        List<BillItemVo> billItemList = Lists.newArrayList();
        for (BillItemVo billItem : param.billItemList) {
            // Items with no quantity selected for return are left out entirely, so they get no
            // line on the return bill.
            if(billItem.selectNumber  <= 0 ){
                continue;
            }
            BillItemVo backBillItem = buildBackBillItem(backStoreBill.BillID, billItem, param.user);
            billItemList.add(backBillItem);

            if(!CheckUtils.isEmpty(billItem.setItemList)){
                backBillItem.MenuSetType = 1;

                // Set-menu children get fresh IDs, are marked type 2 and are linked to the type 1
                // parent through MenuSetItemID; their quantity scales with the parent's, e.g.
                // parent AmountOrder -2 and MenuSetAmount 3 give -6.
                backBillItem.setItemList = MappingUtils.mappingList(billItem.setItemList,BillItemVo.class);
                for(BillItemVo setBillItem :  backBillItem.setItemList){
                    setBillItem.BillItemID= IdUtils.newId();
                    setBillItem.BillID = backStoreBill.BillID;
                    setBillItem.AmountOrder = UnitUtils.decimal2(backBillItem.AmountOrder * setBillItem.MenuSetAmount);
                    setBillItem.MenuSetType = 2;
                    setBillItem.MenuSetItemID = backBillItem.BillItemID;
                }
            }
        }
        List<StoreBillItem> billItems = CommUtils.parseToStoreBillItemList(billItemList);




        // Bill totals are recomputed from the item lines built above; the SumToPay read below
        // depends on this step.
        BillRecountUtils.recountStoreBill(backStoreBill, billItems);

        // A bill-level return discount replaces the recounted discount with its negated value, and
        // SumToPay is recounted only in that case.
        if (param.changeBackDiscount != 0) {
            backStoreBill.SumForDiscount = -param.changeBackDiscount;
            BillRecountUtils.recountStoreBillSumToPay(backStoreBill);
        }


        double billSumToPay = backStoreBill.SumToPay;

        BillPaymentVo billPayment = new BillPaymentVo();
        billPayment.BillID = backStoreBill.BillID;
        billPayment.SubjectID = param.subject.SubjectID;
        billPayment.SubjectName = param.subject.SubjectName;
        billPayment.SumPaid = billSumToPay;
        // SumPaid records the bill's amount to pay, while PaySum takes realAmount from param,
        // which the member handler overwrites when it runs earlier and the service returns data.
        billPayment.PaySum = param.realAmount;

        List<BillPaymentVo> billPaymentList = Lists.newArrayList(billPayment);

        // The bill is saved already checked out (state 2) and as billType 1 below, exactly what
        // the check handler refuses as a source, so a return cannot itself be returned.
        backStoreBill.IsCheckOuting = 2;
        backStoreBill.CheckOutTime = TimeUtils.nowDateTime();
        backStoreBill.CheckOutPersonID = param.user.UserID;
        backStoreBill.CheckOutPerson = param.user.UserName;
        backStoreBill.SumPaid = billSumToPay;
        backStoreBill.SumOfInvoice = billSumToPay;
        backStoreBill.SubjectID = billPayment.SubjectID;
        backStoreBill.SubjectName = billPayment.SubjectName;
        backStoreBill.paymentContent = CommUtils.parseToPaymentContentJson(billPaymentList);


        backStoreBill.IsUploaded = 0;
        backStoreBill.billType = 1;
        backStoreBill.backState = 2;
        backStoreBill.backReason = param.reason;
        backStoreBill.backSrcBillID = param.srcBillID;

        backStoreBill.discountConfigJson = CommUtils.parseBillDiscountConfigToJson(discountConfig);
        // SumInCash is only set for the cash subject and otherwise stays at the zero assigned
        // above.
        if(CheckUtils.isEquals(billPayment.SubjectID, MSubjectEnum.CASH.getId())){
            backStoreBill.SumInCash =billSumToPay;
        }


        List<StoreBillPayment> storeBillPaymentList = BillBuilder.buildStoreBillPaymentList(backStoreBill, billPaymentList);

        // Items, payments and then the bill header are written within the @Transactional method.
        DbUtils.insertBatch(billItems);
        DbUtils.insertBatch(storeBillPaymentList);
        DbUtils.insert(backStoreBill);

        // The list handed back to later handlers has positive quantities; the lines already
        // inserted above keep their negative AmountOrder.
        param.storeBillItemList = MappingUtils.mappingList(billItems, StoreBillItem.class);
        for (StoreBillItem item : param.storeBillItemList) {
            item.AmountOrder = Math.abs(item.AmountOrder);
        }
        param.backStoreBill = backStoreBill;
        param.backBillItemList = billItemList;
        param.backBillPaymentList = billPaymentList;
        return param;
    }

    /**
     * Builds one return line from a source line: unit price is the source goods total over its
     * ordered quantity, quantity is the negated selectNumber, and tax is prorated by selectNumber
     * over AmountOrder. Example: totalGoodsConsume 90, AmountOrder 3, selectNumber 2, SumOfTax 9
     * give MenuPrice 30, AmountOrder -2, SumOfConsume -60 and SumOfTax -6.
     */
    private BillItemVo buildBackBillItem(String BillID, BillItemVo billItem, StoreUser user) {
        double discountPrice = UnitUtils.decimal2(billItem.totalGoodsConsume / billItem.AmountOrder);
        double tax = UnitUtils.decimal2(billItem.SumOfTax * (billItem.selectNumber / billItem.AmountOrder));

        BillItemVo BackbillItem = MappingUtils.mapping(billItem, BillItemVo.class);

        BackbillItem.BillItemID = IdUtils.newId();
        BackbillItem.BillID = BillID;
        BackbillItem.AmountOrder = -billItem.selectNumber;
        BackbillItem.AmountCancel = 0.0D;
        BackbillItem.amountBack = 0.0D;
        BackbillItem.amountChange = 0.0D;
        BackbillItem.CookWay = null;
        BackbillItem.Request = null;
        BackbillItem.CookWayPrice = 0.0D;
        BackbillItem.CreatePersonID = user.UserID;
        BackbillItem.CreatePerson = user.UserName;
        BackbillItem.CreateTime = TimeUtils.nowDateTime();
        BackbillItem.SumOfService = 0.0D;
        BackbillItem.reduceMantissa = 0.0D;
        BackbillItem.IsSentMenu = 0;
        BackbillItem.discountPrice = 0.0D;
        BackbillItem.IsSingleDiscount = 0;
        BackbillItem.DiscountRate = 1.0D;
        BackbillItem.srcDiscountRate = 1.0D;
        BackbillItem.MenuPrice = discountPrice;
        BackbillItem.MenuPrice2 = BackbillItem.MenuPrice;
        BackbillItem.SumOfConsume = 0.0D;
        // The line discount is the negated changeBackDiscount, so totalGoodsConsume = SumOfConsume
        // - SumForDiscount adds it back: -60 with a discount of 5 gives -55.
        BackbillItem.SumForDiscount = -billItem.changeBackDiscount;
        BackbillItem.SumOfService = 0.0D;
        BackbillItem.couponAmount = 0.0D;
        BackbillItem.changeMenuType = 0;
        BackbillItem.MenuCost = 0.0D;


        BackbillItem.srcBillItemId = billItem.BillItemID;
        BackbillItem.discountConfig = new BillItemDiscountConfig();



        BackbillItem.SumOfConsume = UnitUtils.decimal2(BackbillItem.MenuPrice * BackbillItem.AmountOrder);
        BackbillItem.totalGoodsConsume = UnitUtils.decimal2(BackbillItem.SumOfConsume - BackbillItem.SumForDiscount);

        BackbillItem.profit = 0;
        // Profit is only computed when the cost-price switch is on and MenuPrice0 is positive;
        // otherwise it stays 0.
        if(CommonConfigCache.costPriceSwitch()&& BackbillItem.MenuPrice0>0){
            BackbillItem.profit = UnitUtils.decimal2(BackbillItem.totalGoodsConsume-(BackbillItem.MenuPrice0*BackbillItem.AmountOrder));
        }

        BackbillItem.totalCommission = 0;
        // Commission type 0 is a fixed value per unit times the negative quantity; any other type
        // applies commissionValue as a rate to totalGoodsConsume.
        if(BackbillItem.commissionValue>0 && !CheckUtils.isEmpty(BackbillItem.commissionUserId)){
            BackbillItem.totalCommission = UnitUtils.decimal2(BackbillItem.commissionType==0?BackbillItem.commissionValue*BackbillItem.AmountOrder
                    :BackbillItem.totalGoodsConsume*BackbillItem.commissionValue);
        }

        BackbillItem.SumOfTax = -tax;

        // For prices that exclude tax, the negative tax is subtracted from SumOfConsume: -60 -
        // (-6) gives -54.
        if(BackbillItem.taxType == TaxTypeEnum.PRICE_NOT_INCLUDE.getId()){
            BackbillItem.SumOfConsume = UnitUtils.decimal2(BackbillItem.SumOfConsume - BackbillItem.SumOfTax);
        }
        return BackbillItem;
    }

}
