/*
 * Prints a business-day summary on each printer listed in the value object given at construction.
 * The public print() walks printerConfigList and hands each config to the private overload. That
 * overload gets a printer from PrinterFactory, connects, and writes a title, a fixed block of
 * labelled totals, the optional payment, category and returned-item sections, and the print time,
 * then cuts. Each printer is connected and disconnected within one call. A failure on one printer
 * ends the loop, so printers later in the list get nothing.
 */
package com.norrilio.model.service.template.businessDaily;

import com.norrilio.R;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.IPrintTemplate;
import com.norrilio.model.service.template.entity.PrintBusinessDailyItemVo;
import com.norrilio.model.service.template.entity.PrintBusinessDailyVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

/**
 * 营业日报-默认模板
 */
@Deprecated
public class DefaultBusinessDailyTemplate implements IPrintTemplate {

	/**
	 * Column widths for the goods rows, in the order name, quantity, amount. The header row and
	 * every item row use the same array so their columns line up, and parseToArray also yields
	 * three entries.
	 */
	private static final int[] GOODS_WIDTH = new int[]{3, 1, 2};
	/**
	 * Alignment codes that go with GOODS_WIDTH: the name column gets 0 and both numeric columns
	 * get 2.
	 */
	private static final int[] GOODS_ALIGN = new int[]{0, 2, 2};

	private PrintBusinessDailyVo mPrintBusinessDaily;

	public DefaultBusinessDailyTemplate(PrintBusinessDailyVo printBusinessDaily) {
		this.mPrintBusinessDaily = printBusinessDaily;
	}

	/**
	 * Returns without printing when there is no data or the config list is empty. Otherwise it
	 * prints one copy per config in list order, and the first MException stops the rest.
	 */
	public void print() throws MException {
		if (mPrintBusinessDaily == null || CheckUtils.isEmpty(mPrintBusinessDaily.printerConfigList)) {
			return;
		}
		for (PrinterConfig config : mPrintBusinessDaily.printerConfigList) {
			print(config, mPrintBusinessDaily);
		}
	}

	/**
	 * A null printer throws PRINTER_NOT_FOUND before the try block, so the disconnect in finally
	 * only ever runs on a non-null printer.
	 */
	private void print(PrinterConfig printerConfig, PrintBusinessDailyVo printBusinessDailyVo) throws MException {
		IPrinter printer = PrinterFactory.newPrinter(printerConfig);
		if (printer == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
		}
		try {
			printer.connect();

			printer.setFont(2);
			printer.writeCenter(printBusinessDailyVo.title);

			printer.setFont(1);
			// These labelled lines are always written in this order, whatever their values. Every
			// value goes through ParseUtils.decimal2, including the counts billIDs, menuIds,
			// cardCount and peopleCount.
			printer.writeln(ResUtils.getString(R.string.actual_sales_amount_index), ParseUtils.decimal2(printBusinessDailyVo.sumBackPaid));
			printer.writeln(ResUtils.getString(R.string.reciprocal_amount_index), ParseUtils.decimal2(printBusinessDailyVo.sumPaid));
			printer.writeln(ResUtils.getString(R.string.bill_count_index), ParseUtils.decimal2(printBusinessDailyVo.billIDs));
			printer.writeln(ResUtils.getString(R.string.sales_volume_index), ParseUtils.decimal2(printBusinessDailyVo.menuIds));
			printer.writeln(ResUtils.getString(R.string.member_add_count_index), ParseUtils.decimal2(printBusinessDailyVo.cardCount));
			printer.writeln(ResUtils.getString(R.string.average_sales_index), ParseUtils.decimal2(printBusinessDailyVo.averageSales));
			printer.writeln(ResUtils.getString(R.string.average_price_index), ParseUtils.decimal2(printBusinessDailyVo.averagePrice));
			printer.writeln(ResUtils.getString(R.string.discount_amount_index), ParseUtils.decimal2(printBusinessDailyVo.sumForDiscount));
			printer.writeln(ResUtils.getString(R.string.gift_amount_index), ParseUtils.decimal2(printBusinessDailyVo.givePrice));
			printer.writeln(ResUtils.getString(R.string.wipe_zero_amount_index), ParseUtils.decimal2(printBusinessDailyVo.reduceMantissa));
			printer.writeln(ResUtils.getString(R.string.meals_number_index), ParseUtils.decimal2(printBusinessDailyVo.peopleCount));
			printer.writeln(ResUtils.getString(R.string.preferential_amount_index), ParseUtils.decimal2(printBusinessDailyVo.discountedPrice));
			// Each payment line takes its label from the item's name and its quantity through
			// ParseUtils.parseDouble, with the amount as the value. The separator and section are
			// skipped when paymentList is empty.
			if (!CheckUtils.isEmpty(printBusinessDailyVo.paymentList)) {
				printer.writeLine();
				for (PrintBusinessDailyItemVo item : printBusinessDailyVo.paymentList) {
					printer.writeln(ResUtils.getString(R.string.shift_payment_index_format, item.name, ParseUtils.parseDouble(item.quantity)), ParseUtils.decimal2(item.amount));
				}
			}
			// The category and returned-item sections share one layout: separator, centred heading
			// in font 2, then font 1 for a header row from R.array.print_goods and one
			// three-column row per item.
			if (!CheckUtils.isEmpty(printBusinessDailyVo.menuTypeList)) {
				printer.writeLine();
				printer.setFont(2);
				printer.writeCenter(ResUtils.getString(R.string.consume_collect));
				printer.setFont(1);
				printer.writeln(ResUtils.getStringArray(R.array.print_goods), GOODS_WIDTH, GOODS_ALIGN);
				for (PrintBusinessDailyItemVo item : printBusinessDailyVo.menuTypeList) {
					printer.writeln(parseToArray(item), GOODS_WIDTH, GOODS_ALIGN);
				}
			}
			if (!CheckUtils.isEmpty(printBusinessDailyVo.menuBackList)) {
				printer.writeLine();
				printer.setFont(2);
				printer.writeCenter(ResUtils.getString(R.string.menu_back_detail));
				printer.setFont(1);
				printer.writeln(ResUtils.getStringArray(R.array.print_goods), GOODS_WIDTH, GOODS_ALIGN);
				for (PrintBusinessDailyItemVo item : printBusinessDailyVo.menuBackList) {
					printer.writeln(parseToArray(item), GOODS_WIDTH, GOODS_ALIGN);
				}
			}
			printer.writeLine();
			// The print time is written as a single formatted string after the final separator,
			// just before the cut.
			printer.writeln(ResUtils.getString(R.string.print_time_format, printBusinessDailyVo.printTime));
			printer.cut();
		} catch (Exception e) {
			e.printStackTrace();
			throw MExceptionBuilder.buildFailed(e.getMessage());
		} finally {
			printer.disconnect();
		}
	}

	/**
	 * Builds one goods row in the column order of GOODS_WIDTH and GOODS_ALIGN: name, quantity
	 * through parseDouble, and amount through decimal2.
	 */
	private String[] parseToArray(PrintBusinessDailyItemVo item) {
		return new String[]{item.name, ParseUtils.parseDouble(item.quantity), ParseUtils.decimal2(item.amount)};
	}
}
