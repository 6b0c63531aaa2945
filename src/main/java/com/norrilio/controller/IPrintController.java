/*
 * Declares print jobs bound to PrintControllerImpl: checkouts, added-menu bills, stock and
 * allocation bills, shifts, barcodes and price tags, counting cards, sales and commission
 * summaries, takeout orders and daily reports, plus opening the money box. Some methods take a
 * prepared template object such as PrintBillVo or PrintShiftVo; others take bill IDs and
 * print-type strings. A group keyed by shiftId checks, queries, prints to front and deletes stored
 * PrintBillVo records.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.entity.TakeoutOrderVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.print.CommissionPrintVo;
import com.norrilio.controller.impl.PrintControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.http.entity.BusinessDailyRsp;
import com.norrilio.model.http.entity.GoodsAllocateBill;
import com.norrilio.model.service.template.entity.PrintBarcodeVo;
import com.norrilio.model.service.template.entity.PrintBillCollectVo;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.model.service.template.entity.PrintCountingCardSellVo;
import com.norrilio.model.service.template.entity.PrintCountingCardVo;
import com.norrilio.model.service.template.entity.PrintMenuSalesCollectVo;
import com.norrilio.model.service.template.entity.PrintPriceTagVo;
import com.norrilio.model.service.template.entity.PrintShiftVo;
import com.norrilio.model.service.template.entity.PrintStockBillVo;
import com.norrilio.model.service.template.entity.PrintWeightBarcodeVo;

import java.util.List;

@Controller(PrintControllerImpl.class)
public interface IPrintController {

    /**
     * 打印结账单
     */
    void printCheckout(BillVo billVo, String billId, String displayId) throws MException;

    /**
     * 打印结账单
     */
    void printCheckout(String lp_barcode, String barcode, String name) throws MException;

    /**
     * 打印结账单
     */
    void printCheckout(PrintBillVo printBillVo) throws MException;

    /**
     * 打印总账单
     */
    void printTotalBill(String lp_barcode, String barcode, String name) throws MException;

    /**
     * 打印结账单，并预约叫号
     */
    void printObtainCodeBill(String lp_barcode, String barcode, String screenID) throws MException;

    /**
     * 打印出入库账单
     */
    void printStockOutInBillVo(PrintStockBillVo printStockBillVo) throws MException;

    /**
     * 打印商品调拨账单
     */
    void printGoodsAllocate(GoodsAllocateBill allocateBill) throws MException;

    /**
     * Takes no arguments; openMoneyBox2 further down has the identical signature, so only the name
     * tells them apart.
     */
    void openMoneyBox() throws MException;

    /**
     * Takes the PrintShiftVo type that IShiftController.startShift and startPrint return.
     */
    void printShift(PrintShiftVo printShiftVo) throws MException;

    /**
     * Takes a bill ID and a printType string like the back-goods, merge and pay-bill prints below,
     * but its third string is payBill where theirs is localName.
     */
    void printChangeGoodsCheckout(String billId, String printType, String payBill) throws MException;

    void printBackGoodsCheckout(String billId, String printType, String localName) throws MException;

    void printMergeCheckout(String billId, String printType, String localName) throws MException;

    void printPayBill(String billId, String printType, String localName) throws MException;

    /**
     * The only boolean-returning method here; it takes the same shiftId key as the print-to-front
     * and delete calls.
     */
    boolean hasPrintBill(String shiftId) throws MException;

    /**
     * String overload taking shiftId, payBill and isPayBill, all as strings; the overload below
     * takes a prepared PrintBillVo instead.
     */
    void printAddMenuBill(String shiftId, String payBill, String isPayBill) throws MException;

    /**
     * 打印加菜单
     */
    void printAddMenuBill(PrintBillVo printBillVo) throws MException;

    /**
     * Takes a storeId alongside shiftId, whereas deleteAllPrintBillVo takes shiftId alone.
     */
    void deletePrintBillVo(String shiftId, String storeId) throws MException;

    void deleteAllPrintBillVo(String shiftId) throws MException;

    /**
     * Prints one given PrintBillVo under a shiftId; printAllPrintBillVoListToFront takes only the
     * shiftId and no object.
     */
    void printPrintBillVoToFront(PrintBillVo printBillVo, String shiftId) throws MException;

    void printAllPrintBillVoListToFront(String shiftId) throws MException;

    /**
     * Takes no arguments, unlike queryAddMenuPrintBillVoList, which takes startAt and offset
     * strings.
     */
    List<PrintBillVo> queryPrintBillVoList() throws MException;

    /**
     * 查询加菜单
     */
    List<PrintBillVo> queryAddMenuPrintBillVoList(String startAt, String offset) throws MException;

    /**
     * 打印条码
     */
    void printMenuBarcode(MenuVo menuVo, PriceModelConfigVo priceModelConfigVo) throws MException;

    /**
     * 打印条码
     */
    void printMenuBarcode(List<MenuVo> menuVoList, PriceModelConfigVo priceModelConfigVo) throws MException;

    /**
     * 打印充值计次卡
     */
    void printCountingCardRecharge(PrintCountingCardVo printCountingCardVo) throws MException;

    /**
     * 打印销售计次卡
     */
    void printCountingCardSell(PrintCountingCardSellVo printCountingCardVo) throws MException;

    /**
     * 打印商品销售汇总
     */
    void printMenuSalesCollect(PrintMenuSalesCollectVo printBillVo) throws MException;

    /**
     * 打印提成
     */
    void printCommission(CommissionPrintVo commissionPrintVo) throws MException;

    /**
     * 打印账单汇总
     */
    void printBillCollect(PrintBillCollectVo printBillCollectVo) throws MException;

    /**
     * 打印外卖订单
     */
    void printTakeoutOrder(TakeoutOrderVo takeoutOrderVo) throws MException;

    /***
     * 打印营业日报
     */
    void printBusinessDaily(BusinessDailyRsp businessDailyRsp) throws MException;

    /**
     * 打印标签
     */
    void printBarcodeList(List<PrintBarcodeVo> barcodeVoList) throws MException;

    /**
     * Same empty signature as openMoneyBox.
     */
    void openMoneyBox2() throws MException;

    /**
     * 打印称重商品标签
     */
    void printWeightBarcode(PrintWeightBarcodeVo printWeightBarcodeVo) throws MException;

    /**
     * 打印价签
     */
    void printPriceTag(PrintPriceTagVo printPriceTagVo) throws MException;

}
