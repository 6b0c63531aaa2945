/*
 * Declares print operations. Each method takes a value object already built elsewhere, such as a
 * PrintBillVo or a barcode, price tag, weight barcode, sales, daily or shift object, and returns
 * nothing. Every method may throw MException.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.PrintServiceImpl;
import com.norrilio.model.service.template.entity.PrintBarcodeVo;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.model.service.template.entity.PrintBusinessDailyVo;
import com.norrilio.model.service.template.entity.PrintMenuSalesCollectVo;
import com.norrilio.model.service.template.entity.PrintPriceTagVo;
import com.norrilio.model.service.template.entity.PrintShiftVo;
import com.norrilio.model.service.template.entity.PrintWeightBarcodeVo;

import java.util.List;

/**
 * Only a value class is named here; unlike several sibling services, no proxy attribute is given.
 */
@Service(value = PrintServiceImpl.class)
public interface IPrintService {

    void printCheckout(PrintBillVo billVo) throws MException;

    void printTotalBill(PrintBillVo billVo) throws MException;

    void printPayBill(PrintBillVo billVo) throws MException;

    /**
     * Takes a list rather than a single PrintBillVo; the merge pay, merge checkout and reverse
     * merge checkout calls all share this list form.
     */
    void printMergePayBill(List<PrintBillVo> billVolist) throws MException;

    void printMergeCheckout(List<PrintBillVo> billVolist) throws MException;

    void printReverseMergeCheckout(List<PrintBillVo> billVolist) throws MException;

    void printTakeoutOrder(PrintBillVo billVo) throws MException;

    void printSendBill(PrintBillVo billVo) throws MException;

    void printChangeGoodsCheckout(PrintBillVo billVo) throws MException;

    void printReverseCheckout(PrintBillVo billVo) throws MException;

    void printBackGoodsCheckout(PrintBillVo billVo) throws MException;

    void printObtainCodeBill(PrintBillVo billVo) throws MException;

    /**
     * Takes a list of PrintBarcodeVo, so several barcodes go in one call.
     */
    void printBarcodeList(List<PrintBarcodeVo> barcodeList) throws MException;

    void printPriceTag(PrintPriceTagVo vo) throws MException;

    void printWeightBarcode(PrintWeightBarcodeVo vo) throws MException;

    void printMenuSalesCollect(PrintMenuSalesCollectVo vo) throws MException;

    void printBusinessDaily(PrintBusinessDailyVo vo) throws MException;

    void printShift(PrintShiftVo vo) throws MException;

    /**
     * The one method here that takes no argument.
     */
    void openCashBox() throws MException;
}
