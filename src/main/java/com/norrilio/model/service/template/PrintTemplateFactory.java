/*
 * Maps each kind of printed document to its default template, so callers choose a template by
 * method rather than by class. Every method takes the document's data, builds a new template
 * around it and returns it as an IPrintTemplate. Nothing is printed until the caller invokes
 * print() on the result. The factory keeps no instance or state between calls, so its methods can
 * be called in any order. Most methods take a single value object; the merge variants take a list
 * of bills, and the goods-allocate variant also takes its printers.
 */
package com.norrilio.model.service.template;

import com.norrilio.controller.entity.print.CommissionPrintVo;
import com.norrilio.model.http.entity.GoodsAllocateBill;
import com.norrilio.model.service.template.backGoodsCheckout.DefaultBackGoodsCheckoutTemplate;
import com.norrilio.model.service.template.backGoodsCheckout.DefaultChangeGoodsCheckoutTemplate;
import com.norrilio.model.service.template.businessDaily.DefaultBusinessDailyTemplate;
import com.norrilio.model.service.template.checkout.DefaultBillCollectTemplate;
import com.norrilio.model.service.template.checkout.DefaultCheckoutTemplate;
import com.norrilio.model.service.template.commission.DefaultCommissionPrintTemplate;
import com.norrilio.model.service.template.countingCard.DefaultCountingCardRechargeTemplate;
import com.norrilio.model.service.template.countingCard.DefaultCountingCardSellTemplate;
import com.norrilio.model.service.template.deposit.DefaultDepositOrderTemplate;
import com.norrilio.model.service.template.deposit.DefaultDepositPickupTemplate;
import com.norrilio.model.service.template.entity.PrintBarcodeVo;
import com.norrilio.model.service.template.entity.PrintBillCollectVo;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.model.service.template.entity.PrintBusinessDailyVo;
import com.norrilio.model.service.template.entity.PrintCountingCardSellVo;
import com.norrilio.model.service.template.entity.PrintCountingCardVo;
import com.norrilio.model.service.template.entity.PrintDepositOrderVo;
import com.norrilio.model.service.template.entity.PrintDepositPickupVo;
import com.norrilio.model.service.template.entity.PrintMemberVo;
import com.norrilio.model.service.template.entity.PrintMenuSalesCollectVo;
import com.norrilio.model.service.template.entity.PrintPriceTagVo;
import com.norrilio.model.service.template.entity.PrintRepaymentVo;
import com.norrilio.model.service.template.entity.PrintShiftVo;
import com.norrilio.model.service.template.entity.PrintStockBillVo;
import com.norrilio.model.service.template.entity.PrintWeightBarcodeVo;
import com.norrilio.model.service.template.goodsAllocate.DefaultGoodsAllocateTemplate;
import com.norrilio.model.service.template.memberExchange.DefaultMemberExchangeTemplate;
import com.norrilio.model.service.template.memberRecharge.DefaultMemberRechargeTemplate;
import com.norrilio.model.service.template.menuSalesCollect.DefaultMenuSalesCollectTemplate;
import com.norrilio.model.service.template.mergeCheckout.DefaultMergeCheckoutTemplate;
import com.norrilio.model.service.template.mergePayBill.DefaultMergePayBillTemplate;
import com.norrilio.model.service.template.orderMeal.DefaultFrontOrderMealTemplate;
import com.norrilio.model.service.template.partBill.DefaultPartBillTemplate;
import com.norrilio.model.service.template.partBill.DefaultPartTakeoutTemplate;
import com.norrilio.model.service.template.passBill.DefaultPassBillTemplate;
import com.norrilio.model.service.template.passBill.DefaultPassTakeoutTemplate;
import com.norrilio.model.service.template.payBill.DefaultObtainCodeBillTemplate;
import com.norrilio.model.service.template.payBill.DefaultPayBillTemplate;
import com.norrilio.model.service.template.printBarcode.DefaultPrintBarcodeTemplate;
import com.norrilio.model.service.template.printPriceTag.DefaultPrintPriceTagTemplate;
import com.norrilio.model.service.template.printStock.DefaultPrintStockTemplate;
import com.norrilio.model.service.template.printWeightBarcode.DefaultPrintWeightBarcodeTemplate;
import com.norrilio.model.service.template.repayment.DefaultRepaymentTemplate;
import com.norrilio.model.service.template.reverseCheckout.DefaultReverseCheckoutTemplate;
import com.norrilio.model.service.template.reverseMergeCheckout.DefaultReverseMergeCheckoutTemplate;
import com.norrilio.model.service.template.sendBill.DefaultSendBillTemplate;
import com.norrilio.model.service.template.shift.DefaultShiftTemplate;
import com.norrilio.model.service.template.takeout.DefaultFrontTakeoutTemplate;
import com.norrilio.support.printer.PrinterConfig;

import java.util.List;

/**
 * 打印模板工厂
 */
public class PrintTemplateFactory {

    /**
     * Builds a new template on every call and caches nothing, so a reprint needs the returned
     * object kept or another call made.
     */
    public static IPrintTemplate newSendBillTemplate(PrintBillVo vo) {
        return new DefaultSendBillTemplate(vo);
    }

    /**
     * Pay bill and obtain-code bill both take a PrintBillVo. The factory never inspects the vo, so
     * the caller's choice of method alone decides the layout.
     */
    public static IPrintTemplate newPayBillTemplate(PrintBillVo vo) {
        return new DefaultPayBillTemplate(vo);
    }

    public static IPrintTemplate newObtainCodeBillTemplate(PrintBillVo vo) {
        return new DefaultObtainCodeBillTemplate(vo);
    }

    /**
     * The list goes to the template unchanged; the factory does no null or empty check, so those
     * cases are left to the merge template.
     */
    public static IPrintTemplate newMergePayBillTemplate(List<PrintBillVo> list) {
        return new DefaultMergePayBillTemplate(list);
    }

    public static IPrintTemplate newPassBillTemplate(PrintBillVo vo) {
        return new DefaultPassBillTemplate(vo);
    }

    public static IPrintTemplate newPartBillTemplate(PrintBillVo vo) {
        return new DefaultPartBillTemplate(vo);
    }

    /**
     * Checkout, reverse checkout, takeout and the other PrintBillVo methods differ only in the
     * template class they return.
     */
    public static IPrintTemplate newCheckoutTemplate(PrintBillVo vo) {
        return new DefaultCheckoutTemplate(vo);
    }

    public static IPrintTemplate newReverseCheckoutTemplate(PrintBillVo vo) {
        return new DefaultReverseCheckoutTemplate(vo);
    }

    /**
     * Merge checkout takes several bills at once; the list is passed as given, with no filtering
     * or ordering done here.
     */
    public static IPrintTemplate newMergeCheckoutTemplate(List<PrintBillVo> list) {
        return new DefaultMergeCheckoutTemplate(list);
    }

    /**
     * Reverse merge takes the same list type as merge checkout; only the template class chosen
     * differs.
     */
    public static IPrintTemplate newReverseMergeCheckoutTemplate(List<PrintBillVo> list) {
        return new DefaultReverseMergeCheckoutTemplate(list);
    }

    /**
     * Member recharge has its own value object, so a bill vo cannot be passed here by mistake.
     */
    public static IPrintTemplate newMemberRechargeTemplate(PrintMemberVo vo) {
        return new DefaultMemberRechargeTemplate(vo);
    }

    /**
     * Shift and business-daily reports each take a dedicated vo type, and the compiler enforces
     * the match.
     */
    public static IPrintTemplate newShiftTemplate(PrintShiftVo vo) {
        return new DefaultShiftTemplate(vo);
    }

    public static IPrintTemplate newBusinessDailyTemplate(PrintBusinessDailyVo vo) {
        return new DefaultBusinessDailyTemplate(vo);
    }

    public static IPrintTemplate newFrontTakeoutTemplate(PrintBillVo vo) {
        return new DefaultFrontTakeoutTemplate(vo);
    }

    public static IPrintTemplate newPassTakeoutTemplate(PrintBillVo vo) {
        return new DefaultPassTakeoutTemplate(vo);
    }

    public static IPrintTemplate newPartTakeoutTemplate(PrintBillVo vo) {
        return new DefaultPartTakeoutTemplate(vo);
    }

    public static IPrintTemplate newMemberExchangeTemplate(PrintBillVo vo) {
        return new DefaultMemberExchangeTemplate(vo);
    }

    /**
     * Barcode, weight-barcode and price-tag labels each take their own vo type and map one-to-one
     * to their templates.
     */
    public static IPrintTemplate newPrintBarcodeTemplate(PrintBarcodeVo vo) {
        return new DefaultPrintBarcodeTemplate(vo);
    }

    public static IPrintTemplate newPrintWeightBarcodeTemplate(PrintWeightBarcodeVo vo) {
        return new DefaultPrintWeightBarcodeTemplate(vo);
    }

    public static IPrintTemplate newPrintPriceTagTemplate(PrintPriceTagVo vo) {
        return new DefaultPrintPriceTagTemplate(vo);
    }

    /**
     * The sell and recharge variants for counting cards take different vo types,
     * PrintCountingCardSellVo and PrintCountingCardVo, and are not interchangeable.
     */
    public static IPrintTemplate newPrintCountingCardSellTemplate(PrintCountingCardSellVo vo) {
        return new DefaultCountingCardSellTemplate(vo);
    }

    public static IPrintTemplate newPrintCountingCardRechargeTemplate(PrintCountingCardVo vo) {
        return new DefaultCountingCardRechargeTemplate(vo);
    }

    /**
     * Returns DefaultBackGoodsCheckoutTemplate. Its print() does nothing for a null vo or an empty
     * printerConfigList. Otherwise it prints two copies per printer, the second titled with the
     * client suffix.
     */
    public static IPrintTemplate newPrintBackGoodsCheckoutTemplate(PrintBillVo vo) {
        return new DefaultBackGoodsCheckoutTemplate(vo);
    }

    /**
     * Follows the same copy rule as the return template. This variant counts only positive item
     * quantities and skips the paid line when SumPaid is 0.
     */
    public static IPrintTemplate newPrintChangeGoodsCheckoutTemplate(PrintBillVo vo) {
        return new DefaultChangeGoodsCheckoutTemplate(vo);
    }

    public static IPrintTemplate newPrintMenuSalesCollectTemplate(PrintMenuSalesCollectVo vo) {
        return new DefaultMenuSalesCollectTemplate(vo);
    }

    public static IPrintTemplate newPrintRepaymentTemplate(PrintRepaymentVo vo) {
        return new DefaultRepaymentTemplate(vo);
    }

    /**
     * Unlike the other methods, the printers come as a separate list next to a GoodsAllocateBill;
     * both arguments go to the template unchanged.
     */
    public static IPrintTemplate newGoodsAllocateTemplate(GoodsAllocateBill billVo, List<PrinterConfig> printerList) {
        return new DefaultGoodsAllocateTemplate(billVo, printerList);
    }

    public static IPrintTemplate newPrintStockTemplate(PrintStockBillVo vo) {
        return new DefaultPrintStockTemplate(vo);
    }

    /**
     * Deposit pickup and deposit order take distinct vo types and return distinct templates.
     */
    public static IPrintTemplate newDepositPickupTemplate(PrintDepositPickupVo vo) {
        return new DefaultDepositPickupTemplate(vo);
    }

    public static IPrintTemplate newDepositOrderTemplate(PrintDepositOrderVo vo) {
        return new DefaultDepositOrderTemplate(vo);
    }

    public static IPrintTemplate newPrintBillCollectTemplate(PrintBillCollectVo vo) {
        return new DefaultBillCollectTemplate(vo);
    }

    /**
     * Front order meal reuses PrintBillVo, like the checkout and takeout methods.
     */
    public static IPrintTemplate newFrontOrderMealTemplate(PrintBillVo vo) {
        return new DefaultFrontOrderMealTemplate(vo);
    }

    /**
     * The commission data type comes from the controller's print entities, not from the template
     * entity package the other methods use.
     */
    public static IPrintTemplate newCommissionPrintTemplate(CommissionPrintVo vo) {
        return new DefaultCommissionPrintTemplate(vo);
    }
}
