/*
 * Prints a takeout receipt for one bill on each of the bill's configured printers, repeating it
 * printCount times per printer. The public print() loops over printers and copies, and the private
 * print(config, bill) does one full receipt. Each receipt connects, writes the inherited top
 * block, the bill details and the items grouped by groupName (or by groupNumber when no names come
 * back), then extras, total, recipient, an optional barcode, the inherited bottom block and an
 * optional QR block, and finally cuts. Font choices come from three helpers that read
 * CommonConfigCache and depend on whether interfaceType is 6.
 */
package com.norrilio.model.service.template.takeout;

import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.TakeoutExtras;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.model.service.template.entity.PrintBillItemVo;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 款台（收银台）的外卖小票打印模板
 */
public class DefaultFrontTakeoutTemplate extends BasePrintTemplate {
	
	/**
	 * Bill to print; if it is null or its printerConfigList is empty, print() does nothing.
	 */
	private PrintBillVo mPrintBill;
	
	public DefaultFrontTakeoutTemplate(PrintBillVo printBill) {
		this.mPrintBill = printBill;
	}

	@Override
	public void print() throws MException {
		// Nothing to print is not an error, so this returns without throwing.
		if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
			return;
		}
		// Copies are printed printer by printer: two printers with printCount 2 give four slips,
		// both copies on the first printer before the second. A printCount of zero or less prints
		// nothing.
		int printCount = this.mPrintBill.printCount;
		for (PrinterConfig printerConfig : this.mPrintBill.printerConfigList) {
			for (int i = 0; i < printCount; i++) {
				print(printerConfig, mPrintBill);
			}
		}
	}

	/**
	 * The null-printer exception is thrown before the try, so it leaves without a disconnect call.
	 * Any exception inside the try is wrapped by buildFailed with its message, and the printer is
	 * disconnected either way.
	 */
	private void print(PrinterConfig printerConfig, PrintBillVo bill) throws MException {
		IPrinter printer = PrinterFactory.newPrinter(printerConfig);
		if (printer == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
		}
		// 接口类型 6 的打印机使用专用字体规则
		boolean isPrint80 = printerConfig.interfaceType == 6;
		try {
			printer.connect();
			// The base-class header goes out before the titles, so it sits at the very top of the
			// slip.
			printTop(bill, printer, printerConfig, isPrint80);
			printer.setFont(2);
			printer.writeCenter(bill.title);
			printer.writeCenter(bill.secondTitle);
			// The font goes back to 1 after each larger block so the following lines print at base
			// size.
			printer.setFont(1);

			printer.writeLine();
			printer.writeln(ResUtils.getString(R.string.bill_number_index) + bill.billId);
			// takeoutPayType 1 prints the cash-on-delivery state, and any other value prints the
			// paid state.
			printer.writeln(ResUtils.getString(bill.takeoutPayType == 1 ?
					R.string.pay_state_cash_on_delivery : R.string.pay_state_has_paid));
			printer.writeln(ResUtils.getString(R.string.order_time_index) + TimeUtils.getNoYearSec(bill.createTime));
			if (!CheckUtils.isEmpty(bill.remark)) {
				// The remark uses its own configured font and is reset to 1 right after, so the
				// invoice lines below are not enlarged.
				printer.setFont(getRemarkFont(isPrint80));
				printer.writeln(ResUtils.getString(R.string.remark_index) + bill.remark);
				printer.setFont(1);
			}
			if (!CheckUtils.isEmpty(bill.invoiceTitle)) {
				printer.writeln(ResUtils.getString(R.string.invoice_index) + bill.invoiceTitle);
			}
			if (!CheckUtils.isEmpty(bill.taxpayerId)) {
				printer.writeln(ResUtils.getString(R.string.taxpayer_index) + bill.taxpayerId);
			}

			int menuFont = getMenuFont(isPrint80);
			printer.setFont(menuFont);
			if (!CheckUtils.isEmpty(bill.billItemList)) {
				// Items are grouped first by groupName. Each group header is centered at font 1,
				// and the items then switch back to menuFont.
				Map<String, List<PrintBillItemVo>> groupNameMap = ParseUtils.parseToStringListMap(bill.billItemList, "groupName");
				if (!CheckUtils.isEmpty(groupNameMap)) {
					Set<String> groupNames = groupNameMap.keySet();
					for (String groupName : groupNames) {
						printer.setFont(1);
						printer.writeCenter(groupName, true);
						printer.setFont(menuFont);
						List<PrintBillItemVo> list = groupNameMap.get(groupName);
						for (PrintBillItemVo item : list) {
							printer.writeln(parseToArray(item), GOODS_WIDTH, GOODS_ALIGN);
							// Only items whose foodType is "7" and that have a mealPreparation
							// text get the extra indented set-meal line under their row.
							if ("7".equals(item.foodType) && !CheckUtils.isEmpty(item.mealPreparation)) {
								printer.writeln("  【套餐】" + item.mealPreparation);
							}
						}
					}
				} else {
					// Fallback used only when the groupName grouping comes back empty: groups are
					// keyed by groupNumber and headed with the basket_format string.
					Map<Integer, List<PrintBillItemVo>> groupNumberMap = ParseUtils.parseToIntListMap(bill.billItemList, "groupNumber");
					Set<Integer> groupNumbers = groupNumberMap.keySet();
					for (Integer groupNumber : groupNumbers) {
						printer.setFont(1);
						printer.writeCenter(ResUtils.getString(R.string.basket_format, groupNumber), true);
						printer.setFont(menuFont);
						List<PrintBillItemVo> list = groupNumberMap.get(groupNumber);
						for (PrintBillItemVo item : list) {
							printer.writeln(parseToArray(item), GOODS_WIDTH, GOODS_ALIGN);
							if ("7".equals(item.foodType) && !CheckUtils.isEmpty(item.mealPreparation)) {
								printer.writeln("  【套餐】" + item.mealPreparation);
							}
						}
					}
				}
			}

			List<TakeoutExtras> extrasList = bill.extrasList;
			// The extras section is skipped entirely when the first entry has no name, even if
			// later entries do. Within the section, unnamed entries are skipped one by one.
			if (!CheckUtils.isEmpty(extrasList) && !CheckUtils.isEmpty(extrasList.get(0).name)) {
				printer.writeLine();
				for (TakeoutExtras extras : extrasList) {
					if (CheckUtils.isEmpty(extras.name)) {
						continue;
					}
					printer.writeln(extras.name, extras.price);
				}
			}

			printer.writeLine();
			// The total prints at font 3 on interface-type-6 printers and at font 1 otherwise. Its
			// label is "should pay" for cash on delivery (type 1) and "paid" for anything else.
			printer.setFont(isPrint80 ? 3 : 1);
			printer.writeln(ResUtils.getString(bill.takeoutPayType == 1 ?
					R.string.pay_should_index : R.string.pay_finish_index), String.valueOf(bill.SumOfConsume));
			printer.setFont(1);

			printer.writeLine();
			printer.setFont(getAddressFont(isPrint80));
			printer.writeln(bill.recipientAddress);
			// String.format prints a null name or phone as the text "null".
			printer.writeln(String.format("%s %s", bill.recipientName, bill.recipientPhone));

			printer.setFont(1);
			if (!CheckUtils.isEmpty(bill.takeoutBarcode)) {
				// A blank line separates the barcode from the recipient block.
				printer.nextLine();
				printer.printBarcode(bill.takeoutBarcode);
			}
			printBottom(bill, printer, printerConfig);

			// The QR block is printed only when orderFrom equals "ele", and it comes after the
			// footer and before the cut.
			if (CheckUtils.isEquals(bill.orderFrom, "ele")) {
				// 打印领红包二维码
				printer.writeLine();
				printer.writeCenter("天天领红包");
				printer.writeCenter("最高优惠40元");
				printer.printCode("https://m.tb.cn/h.4wtVQiB", 300, 300);
				printer.writeCenter("支付宝、饿了么APP扫码领红包");
			}

			// Cutting last keeps every section on the same slip.
			printer.cut();
		} catch (Exception e) {
			e.printStackTrace();
			throw MExceptionBuilder.buildFailed(e.getMessage());
		} finally {
			printer.disconnect();
		}
	}
	
	private String[] parseToArray(PrintBillItemVo item) {
		// Row cells are the name, the quantity as "(x<number>)" and the amount at two decimals.
		// They are laid out with the base class's GOODS_WIDTH and GOODS_ALIGN.
		return new String[] { item.name, String.format("(x%s)", ParseUtils.parseDouble(item.quantity)), ParseUtils.decimal2(item.amount) };
	}
	
	/**
	 * 配送备注使用打印备注的字体
	 */
	private int getRemarkFont(boolean isPrint80) {
		// A missing or non-positive setting falls back to 2. Interface-type-6 printers use the
		// setting as is. Other printers map 3 to 2, so a setting of 3 prints at 2 and a setting of
		// 1 stays 1.
		Integer remarkFont = CommonConfigCache.takeoutRemarkFont();
		if (remarkFont == null || remarkFont <= 0) {
			return 2;
		}
		if (isPrint80) {
			return remarkFont;
		}

		return remarkFont == 3 ? 2 : remarkFont;
	}

	/**
	 * 配送菜品使用打印菜品明细的字体
	 */
	private int getMenuFont(boolean isPrint80) {
		// Same mapping as the remark font, except that the fallback for a missing or non-positive
		// setting is 3 on interface-type-6 printers and 1 on others.
		Integer menuFont = CommonConfigCache.takeoutMenuFont();
		if (menuFont == null || menuFont <= 0) {
			return isPrint80 ? 3 : 1;
		}
		if (isPrint80) {
			return menuFont;
		}

		return menuFont == 3 ? 2 : menuFont;
	}

	private int getAddressFont(boolean isPrint80) {
		// Same rules as the remark font, with a fallback of 2.
		Integer addressFont = CommonConfigCache.takeoutAddressFont();
		if (addressFont == null || addressFont <= 0) {
			return 2;
		}
		if (isPrint80) {
			return addressFont;
		}

		return addressFont == 3 ? 2 : addressFont;
	}
}
