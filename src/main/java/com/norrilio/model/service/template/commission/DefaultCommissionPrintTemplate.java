/*
 * Prints a commission report on every printer configured in the bill, one copy per printer.
 * print() walks the printer list and hands each config to the private print. That method builds a
 * printer, connects, writes the title and store name, an optional overall summary, one block per
 * collected row and one per commission record, then the print time, operator and a cut. A failure
 * on one printer is rethrown as MException and ends the loop, so later printers get nothing.
 */
package com.norrilio.model.service.template.commission;

import com.norrilio.R;
import com.norrilio.constant.res.CommissionTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.print.CommissionPrintVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.http.entity.CommissionRecordCollect;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

/**
 * 默认打印模板
 */
public class DefaultCommissionPrintTemplate extends BasePrintTemplate {

	private CommissionPrintVo mPrintBill;

	public DefaultCommissionPrintTemplate(CommissionPrintVo mPrintBill) {
		this.mPrintBill = mPrintBill;
	}

	@Override
	public void print() throws MException {
		// A null bill or an empty printer list prints nothing and raises no error.
		if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
			return;
		}
		for (PrinterConfig c : mPrintBill.printerConfigList) {
			print(c, mPrintBill);
		}
	}

	private void print(PrinterConfig printerConfig, CommissionPrintVo data) throws MException {
		IPrinter printer = PrinterFactory.newPrinter(printerConfig);
		if (printer == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
		}
		// Any exception while writing is logged and rethrown through buildFailed with its message;
		// the finally block disconnects whether or not printing succeeded.
		try {
			printer.connect();
			// Font 2 is used only for the title; font 1 is set before the store name and kept for
			// the rest of the report.
			printer.setFont(2);
			printer.writeCenter(data.title);
			printer.nextLine();
			printer.setFont(1);
			printer.writeCenter(data.storeName);
			printer.writeLine();
			if (data.collect != null) {
				printer.writeln("销售数量", ParseUtils.autoDecimal2(data.collect.goodsNumber));
				printer.writeln("销售总额", ParseUtils.autoDecimal2(data.collect.totalConsume));
				printer.writeln("提成金额", ParseUtils.autoDecimal2(data.collect.totalCommission));
				printer.writeLineChild();
			}
			if (!CheckUtils.isEmpty(data.collectList)) {
				for (CommissionRecordCollect item : data.collectList) {
					// The day or month number is turned to a string, parsed with DATE2 or
					// YEAR_MONTH2 and reformatted with DATE or YEAR_MONTH, chosen by isDayCollect.
					String createTime = data.isDayCollect
							? TimeUtils.get(TimeUtils.get(String.valueOf(item.dayNumber), TimeUtils.SimpleDateFormatEnum.DATE2),
									TimeUtils.SimpleDateFormatEnum.DATE)
							: TimeUtils.get(TimeUtils.get(String.valueOf(item.monthNumber), TimeUtils.SimpleDateFormatEnum.YEAR_MONTH2),
									TimeUtils.SimpleDateFormatEnum.YEAR_MONTH);
					printer.writeln(item.commissionUserName, createTime);
					printer.writeln("销售数量", ParseUtils.autoDecimal2(item.goodsNumber));
					printer.writeln("销售总额", ParseUtils.autoDecimal2(item.totalConsume));
					printer.writeln("提成金额", ParseUtils.autoDecimal2(item.totalCommission));
					printer.writeLineChild();
				}
			}
			if (!CheckUtils.isEmpty(data.recordList)) {
				for (StoreCommissionRecord item : data.recordList) {
					// Proportional records show a percentage, so a commissionValue of 0.05 becomes
					// 5.0 before formatting and gets a % suffix; any other type shows the value as
					// a fixed money amount.
					String value = item.commissionType == CommissionTypeEnum.PROPORTIONAL.getId()
							? ResUtils.getString(R.string.rate2) + ParseUtils.parseDouble2(item.commissionValue * 100.0) + "%"
							: ResUtils.getString(R.string.fix) + ResUtils.getString(R.string.money_format3, ParseUtils.parseDouble2(item.commissionValue));
					printer.writeln(item.commissionUserName, item.createTime);
					printer.writeln(item.goodsName, "x" + ParseUtils.autoDecimal2(item.goodsNumber));
					printer.writeln("销售额", ParseUtils.autoDecimal2(item.totalConsume));
					printer.writeln("提成方式", value);
					printer.writeln("提成金额", ParseUtils.autoDecimal2(item.totalCommission));
					printer.writeLineChild();
				}
			}
			// Print time and operator close every copy, printed even when all three sections were
			// skipped.
			printer.writeln("打印：" + data.printTime);
			printer.writeln("操作：" + data.operator);
			printer.cut();
		} catch (Exception e) {
			e.printStackTrace();
			throw MExceptionBuilder.buildFailed(e.getMessage());
		} finally {
			printer.disconnect();
		}

	}
}
