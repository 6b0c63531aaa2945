/*
 * Sends print data to physical printers by asking PrintTemplateFactory for the template that
 * matches each kind of document and calling print on it, and opens the front printer's cash drawer
 * directly. Most methods are a single delegation with no checks of their own. The barcode,
 * weight-barcode and price-tag methods first return quietly on a null or empty argument and throw
 * TAG_PRINTER_NULL when no printer configuration is attached. openCashBox finds a printer in
 * PrinterCache for this device, builds an IPrinter from its first ticket configuration, and
 * disconnects it in a finally block once the connect and open steps have run. Dependencies are
 * injected through AutowiredAspect when an instance is constructed.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.cache.PrinterCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.IPrintService;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBarcodeVo;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.model.service.template.entity.PrintBusinessDailyVo;
import com.norrilio.model.service.template.entity.PrintMenuSalesCollectVo;
import com.norrilio.model.service.template.entity.PrintPriceTagVo;
import com.norrilio.model.service.template.entity.PrintShiftVo;
import com.norrilio.model.service.template.entity.PrintWeightBarcodeVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PrintServiceImpl implements IPrintService {

	/**
	 * Describes the constructor's execution for the aspect, shared by all instances and filled
	 * once by the static block before any constructor runs.
	 */
	private static JoinPoint.StaticPart constructorJoinPoint = null;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("PrintServiceImpl.java", PrintServiceImpl.class);
		constructorJoinPoint = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.service.impl.PrintServiceImpl", "", "", ""), 37);
	}

	public PrintServiceImpl() {
		// Lets the aspect inject dependencies on construction
		JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	@Override
	public void printSendBill(PrintBillVo printBillVo) throws MException {
		PrintTemplateFactory.newSendBillTemplate(printBillVo).print();
	}

	@Override
	public void printTotalBill(PrintBillVo printBillVo) throws MException {
		// A total bill goes through the send-bill template, so both methods produce the same
		// output for the same PrintBillVo.
		PrintTemplateFactory.newSendBillTemplate(printBillVo).print();
	}

	@Override
	public void printPayBill(PrintBillVo printBillVo) throws MException {
		PrintTemplateFactory.newPayBillTemplate(printBillVo).print();
	}

	@Override
	public void printObtainCodeBill(PrintBillVo printBillVo) throws MException {
		PrintTemplateFactory.newObtainCodeBillTemplate(printBillVo).print();
	}

	@Override
	public void printMergePayBill(List<PrintBillVo> printBillVoList) throws MException {
		PrintTemplateFactory.newMergePayBillTemplate(printBillVoList).print();
	}

	@Override
	public void printCheckout(PrintBillVo printBillVo) throws MException {
		PrintTemplateFactory.newCheckoutTemplate(printBillVo).print();
	}

	@Override
	public void printBackGoodsCheckout(PrintBillVo printBillVo) throws MException {
		PrintTemplateFactory.newPrintBackGoodsCheckoutTemplate(printBillVo).print();
	}

	@Override
	public void printChangeGoodsCheckout(PrintBillVo printBillVo) throws MException {
		PrintTemplateFactory.newPrintChangeGoodsCheckoutTemplate(printBillVo).print();
	}

	@Override
	public void printReverseCheckout(PrintBillVo printBillVo) throws MException {
		PrintTemplateFactory.newReverseCheckoutTemplate(printBillVo).print();
	}

	@Override
	public void printMergeCheckout(List<PrintBillVo> printBillVoList) throws MException {
		PrintTemplateFactory.newMergeCheckoutTemplate(printBillVoList).print();
	}

	@Override
	public void printReverseMergeCheckout(List<PrintBillVo> printBillVoList) throws MException {
		PrintTemplateFactory.newReverseMergeCheckoutTemplate(printBillVoList).print();
	}

	@Override
	public void printBusinessDaily(PrintBusinessDailyVo printBusinessDailyVo) throws MException {
		PrintTemplateFactory.newBusinessDailyTemplate(printBusinessDailyVo).print();
	}

	@Override
	public void printShift(PrintShiftVo printShiftVo) throws MException {
		PrintTemplateFactory.newShiftTemplate(printShiftVo).print();
	}

	@Override
	public void printTakeoutOrder(PrintBillVo printBillVo) throws MException {
		PrintTemplateFactory.newFrontTakeoutTemplate(printBillVo).print();
	}

	@Override
	public void printBarcodeList(List<PrintBarcodeVo> printBarcodeVoList) throws MException {
		// An empty batch prints nothing and is not treated as an error.
		if (CheckUtils.isEmpty(printBarcodeVoList)) {
			return;
		}
		// Only the first item's printer configuration list is checked; later items go to their
		// templates without this check.
		if (CheckUtils.isEmpty(printBarcodeVoList.get(0).printerConfigList)) {
			throw MExceptionBuilder.buildException(MExceptionEnum.TAG_PRINTER_NULL);
		}
		for (PrintBarcodeVo printBarcodeVo : printBarcodeVoList) {
			PrintTemplateFactory.newPrintBarcodeTemplate(printBarcodeVo).print();
			// Pauses through SystemUtils.sleep(1000L) after every barcode, the last one included,
			// so consecutive jobs reach the printer spaced apart; the wait blocks the calling
			// thread.
			SystemUtils.sleep(1000L);
		}
	}

	@Override
	public void printWeightBarcode(PrintWeightBarcodeVo printTagVo) throws MException {
		if (printTagVo == null) {
			return;
		}
		// Weight barcodes carry a single printerConfig rather than a list, yet a missing one
		// raises the same TAG_PRINTER_NULL error as the list-based methods.
		if (CheckUtils.isEmpty(printTagVo.printerConfig)) {
			throw MExceptionBuilder.buildException(MExceptionEnum.TAG_PRINTER_NULL);
		}
		PrintTemplateFactory.newPrintWeightBarcodeTemplate(printTagVo).print();
	}

	@Override
	public void printPriceTag(PrintPriceTagVo printPriceTagVo) throws MException {
		if (printPriceTagVo == null) {
			return;
		}
		if (CheckUtils.isEmpty(printPriceTagVo.printerConfigList)) {
			throw MExceptionBuilder.buildException(MExceptionEnum.TAG_PRINTER_NULL);
		}
		PrintTemplateFactory.newPrintPriceTagTemplate(printPriceTagVo).print();
	}

	@Override
	public void openCashBox() throws MException {
		// 查询前台收银打印机信息
		PrinterVo printer = PrinterCache.getFrontScenariosPrinter(PrintTypeEnum.CHECKOUT.getId(),
				DeviceUtils.devId);

		// Falls back to the device's default front printer when none is mapped to the CHECKOUT
		// print type; FRONT_PRINTER_NOT_FOUND is thrown only if both lookups return null.
		if (printer == null) {
			printer = PrinterCache.getDefaultFrontScenariosPrinter(DeviceUtils.devId);
		}
		if (printer == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.FRONT_PRINTER_NOT_FOUND);
		}
		// A printer record can parse to no ticket configurations, which is reported like a missing
		// printer; when there are several, only the first is used to open the drawer.
		List<PrinterConfig> printerConfigs = PrintTemplateBuilder.parseToTicketPrinterConfigList(printer);
		if (CheckUtils.isEmpty(printerConfigs)) {
			throw MExceptionBuilder.buildException(MExceptionEnum.FRONT_PRINTER_NOT_FOUND);
		}
		IPrinter iprinter = PrinterFactory.newPrinter(printerConfigs.get(0));
		if (iprinter == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.FRONT_PRINTER_NOT_FOUND);
		}
		// connect must come before openCashBox; a failure in either is printed and rethrown as an
		// MException that carries only the original message.
		try {
			iprinter.connect();
			iprinter.openCashBox();
		} catch (Exception e) {
			e.printStackTrace();
			throw new MException(e.getMessage());
		} finally {
			// Runs on success and failure alike, including when connect itself threw, so the
			// printer is released on every path that reaches the try.
			iprinter.disconnect();
		}
	}

	@Override
	public void printMenuSalesCollect(PrintMenuSalesCollectVo printMenuSalesCollectVo) throws MException {
		PrintTemplateFactory.newPrintMenuSalesCollectTemplate(printMenuSalesCollectVo).print();
	}

}
