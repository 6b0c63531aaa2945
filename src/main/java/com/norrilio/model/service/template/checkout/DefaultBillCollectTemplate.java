/*
 * Prints a pre-settlement collect receipt. print() calls the private overload printCount times for
 * each printer config, and each call connects a fresh printer. It writes the header through
 * printTop, then the titles, the date and business time range, and the consumption and optional
 * fee and discount lines. Next come the refund, receivable, tax, capital and counting-card totals
 * with their per-payment-mode breakdowns, and finally printBottom, the cut and a disconnect. Title
 * font depends on the system language and on the config's interface type. Any exception stops all
 * remaining copies and printers.
 */
package com.norrilio.model.service.template.checkout;

import com.norrilio.R;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.PaymentCollect;
import com.norrilio.controller.manager.BilingualTicketManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.model.service.template.entity.PrintBillCollectVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;

/**
 * 结账小票-预结单汇总-默认模板
 */
public class DefaultBillCollectTemplate extends BasePrintTemplate {

	private PrintBillCollectVo mPrintBill;

	public DefaultBillCollectTemplate(PrintBillCollectVo printBillVo) {
		this.mPrintBill = printBillVo;
	}
	
	/**
	 * 打印账单-预结单
	 * @throws MException
	 */
	public void print() throws MException {
		// Nothing is printed when the data or config list is missing, and a printCount of zero or
		// less also prints nothing. All copies for one printer finish before the next config
		// starts. For example, configs A and B with printCount 2 print A, A, B, B.
		if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
			return;
		}
		for (PrinterConfig config : mPrintBill.printerConfigList) {
			for (int i = 0; i < mPrintBill.printCount; ++i) {
				print(config, mPrintBill);
			}
		}
	}
	
	private void print(PrinterConfig printerConfig, PrintBillCollectVo printBillVo) throws MException {
		IPrinter printer = PrinterFactory.newPrinter(printerConfig);
		// A null printer throws PRINTER_NOT_FOUND before connecting, so disconnect in finally only
		// runs on a real printer.
		if (printer == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
		}

		// The language is read on every call. When it matches the Uyghur id, the titles use font 3
		// instead of 2.
		boolean isUygur = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());

		int interfaceType = printerConfig.interfaceType;
		// isSpecialInterface also selects font 3 for the titles, and it is passed on to printTop.
		boolean isSpecialInterface = interfaceType == 6;

		try {
			printer.connect();

			printTop(printBillVo, printer, printerConfig, isSpecialInterface);

			printer.setFont(isSpecialInterface || isUygur ? 3 : 2);
			printer.writeCenter(printBillVo.title);
			printer.writeCenter(printBillVo.secondTitle);

			printer.setFont(1);
			printer.writeLine();

			// The tax line appears only when taxName is set. It joins the name, a bilingual label
			// and the tax number through ParseUtils.parseString.
			if (!CheckUtils.isEmpty(printBillVo.taxName)) {
				printer.writeln(printBillVo.taxName + BilingualTicketManager.getStringIndex(R.string.print_tax_name) + ParseUtils.parseString(printBillVo.taxNo));
			}
			// Shows dayNumber when isDay is true and monthNumber otherwise. The end time is
			// printed only alongside a non-empty start time.
			printer.writeln(ResUtils.getString(R.string.date_index) + (printBillVo.isDay ? printBillVo.dayNumber : printBillVo.monthNumber));
			if (!CheckUtils.isEmpty(printBillVo.businessStartTime)) {
				printer.writeln(ResUtils.getString(R.string.start_time_index) + printBillVo.businessStartTime);
				printer.writeln(ResUtils.getString(R.string.end_time_index) + printBillVo.businessEndTime);
			}
			printer.writeLine();

			printer.writeln(ResUtils.getString(R.string.consume_index) + ParseUtils.decimal2(printBillVo.totalConsume));
			// Each fee and deduction below prints only when non-zero, so a zero amount leaves no
			// line. The consumption total above is always printed.
			if (printBillVo.coverCharge != 0) {
				printer.writeln(ResUtils.getString(R.string.cover_charge_index) + ParseUtils.decimal2(printBillVo.coverCharge));
			}
			if (printBillVo.totalService != 0) {
				printer.writeln(ResUtils.getString(R.string.service_cost_index) + ParseUtils.decimal2(printBillVo.totalService));
			}
			if (printBillVo.balconyCost != 0) {
				printer.writeln(ResUtils.getString(R.string.balcony_cost_index) + ParseUtils.decimal2(printBillVo.balconyCost));
			}
			if (printBillVo.packageFee != 0) {
				printer.writeln(ResUtils.getString(R.string.package_fee_index) + ParseUtils.decimal2(printBillVo.packageFee));
			}
			if (printBillVo.shippingFee != 0) {
				printer.writeln(ResUtils.getString(R.string.delivery_fee_index) + ParseUtils.decimal2(printBillVo.shippingFee));
			}
			if (printBillVo.totalDiscount != 0) {
				printer.writeln(ResUtils.getString(R.string.total_discount_index) + ParseUtils.decimal2(printBillVo.totalDiscount));
			}
			if (printBillVo.promoteActiveDiscount != 0) {
				printer.writeln(ResUtils.getString(R.string.total_promote_index) + ParseUtils.decimal2(printBillVo.promoteActiveDiscount));
			}
			if (printBillVo.couponAmount != 0) {
				printer.writeln(ResUtils.getString(R.string.coupon_index) + ParseUtils.decimal2(printBillVo.couponAmount));
			}
			if (printBillVo.integralPayAmount != 0) {
				printer.writeln(ResUtils.getString(R.string.integral_pay_index) + ParseUtils.decimal2(printBillVo.integralPayAmount));
			}
			if (printBillVo.reduceMantissa != 0) {
				printer.writeln(ResUtils.getString(R.string.total_reduce_mantissa_index) + ParseUtils.decimal2(printBillVo.reduceMantissa));
			}
			// The refund breakdown sits inside the refund check. When totalBackAmount is 0 it is
			// skipped, even if backPaymentCollectList has entries.
			if (printBillVo.totalBackAmount != 0) {
				printer.writeln(ResUtils.getString(R.string.total_refund_index) + ParseUtils.decimal2(printBillVo.totalBackAmount));
				if (!CheckUtils.isEmpty(printBillVo.backPaymentCollectList)) {
					for (PaymentCollect collect : printBillVo.backPaymentCollectList) {
						printer.writeln("  " + collect.paymentModeName + ResUtils.getString(R.string.print_split) + ParseUtils.decimal2(collect.amount));
					}
				}
			}

			// The receivables, tax, capital, cash-gift and counting-card totals always print, even
			// at zero. Each breakdown list is indented by two spaces and joins the mode name and
			// amount with R.string.print_split.
			printer.writeln(ResUtils.getString(R.string.total_receivables_index) + ParseUtils.decimal2(printBillVo.receivables));
			if (!CheckUtils.isEmpty(printBillVo.billPaymentCollectList)) {
				for (PaymentCollect collect : printBillVo.billPaymentCollectList) {
					printer.writeln("  " + collect.paymentModeName + ResUtils.getString(R.string.print_split) + ParseUtils.decimal2(collect.amount));
				}
			}

			printer.writeLine();
			printer.writeln(ResUtils.getString(R.string.total_tax_index) + ParseUtils.decimal2(printBillVo.totalTax));
			printer.writeLine();

			printer.writeln(ResUtils.getString(R.string.total_capital_index) + ParseUtils.decimal2(printBillVo.totalCapital));
			if (!CheckUtils.isEmpty(printBillVo.prepaidPaymentCollectList)) {
				for (PaymentCollect collect : printBillVo.prepaidPaymentCollectList) {
					printer.writeln("  " + collect.paymentModeName + ResUtils.getString(R.string.print_split) + ParseUtils.decimal2(collect.amount));
				}
			}

			printer.writeln(ResUtils.getString(R.string.total_capital_gift_index) + ParseUtils.decimal2(printBillVo.totalCashGift));

			printer.writeLine();

			printer.writeln(ResUtils.getString(R.string.counting_card_sell_index) + ParseUtils.decimal2(printBillVo.totalCountingCard));
			if (!CheckUtils.isEmpty(printBillVo.countingCardPaymentCollectList)) {
				for (PaymentCollect collect : printBillVo.countingCardPaymentCollectList) {
					printer.writeln("  " + collect.paymentModeName + ResUtils.getString(R.string.print_split) + ParseUtils.decimal2(collect.amount));
				}
			}

			// printBottom is inherited from BasePrintTemplate and writes the trailer before the
			// paper is cut.
			printBottom(printBillVo, printer, printerConfig);

			printer.cut();
		} catch (Exception e) {
			e.printStackTrace();
			throw MExceptionBuilder.buildFailed(e.getMessage());
		} finally {
			printer.disconnect();
		}
	}

}
