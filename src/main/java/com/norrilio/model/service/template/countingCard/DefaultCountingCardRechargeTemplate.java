/*
 * Prints a counting-card recharge receipt twice on each configured printer, once with the bill
 * title and once with the client suffix appended. Each copy connects and prints the base
 * template's header, the title, order number, time and user, then a three-column goods table with
 * the card row followed by its menu items. The totals, optional member details and the counting
 * card's details follow, then the base footer and a cut. The title field of the shared data object
 * is rewritten between copies, and the private print reads it from that object.
 */
package com.norrilio.model.service.template.countingCard;

import com.norrilio.R;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.model.service.template.entity.PrintCountingCardVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

/**
 * 默认打印模板
 */
public class DefaultCountingCardRechargeTemplate extends BasePrintTemplate {

	/**
	 * Width and alignment arrays passed with every three-column row; each has one entry per
	 * column, matching the three-element rows built by parseToArray.
	 */
	private static final int[] GOODS_WIDTH = { 3, 1, 2 };
	private static final int[] GOODS_ALIGN = { 0, 2, 2 };

	private PrintCountingCardVo mPrintCountingCard;

	public DefaultCountingCardRechargeTemplate(PrintCountingCardVo mPrintCountingCard) {
		this.mPrintCountingCard = mPrintCountingCard;
	}

	@Override
	public void print() throws MException {
		if (mPrintCountingCard == null || CheckUtils.isEmpty(mPrintCountingCard.printerConfigList)) {
			return;
		}
		// The original title is restored at the start of each iteration, so the client suffix does
		// not pile up on later printers; after the loop the data object keeps the suffixed title.
		String back = mPrintCountingCard.title;
		for (PrinterConfig c : mPrintCountingCard.printerConfigList) {
			mPrintCountingCard.title = back;
			print(c, mPrintCountingCard);
			mPrintCountingCard.title = back + ResUtils.getString(R.string.print_client);
			print(c, mPrintCountingCard);
		}
	}

	/**
	 * Menu rows are indented two spaces, show the item's Amount in the middle column and 0 in the
	 * last column; the price appears only on the card row from the other overload.
	 */
	private String[] parseToArray(MenuVo item) {
		return new String[] { "  " + item.MenuName, ParseUtils.parseDouble(item.Amount), String.valueOf(0) };
	}

	private void print(PrinterConfig printerConfig, PrintCountingCardVo data) throws MException {
		IPrinter printer = PrinterFactory.newPrinter(printerConfig);
		if (printer == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
		}
		// interface type 6 prints with a larger font
		boolean largeFont = printerConfig.interfaceType == 6;
		try {
			printer.connect();
			// printTop runs right after connect, before the title, and printBottom runs just
			// before the cut, so header and footer frame each copy.
			printTop(data, printer, printerConfig, largeFont);
			printer.setFont(largeFont ? 3 : 2);
			printer.writeCenter(data.title);
			printer.setFont(1);
			printer.writeLine();
			printer.writeln(ResUtils.getString(R.string.bill_number_index) + data.orderId);
			printer.writeln(ResUtils.getString(R.string.time_index) + TimeUtils.getDateTimeNoSecForUg(data.operateTime));
			printer.writeln(ResUtils.getString(R.string.print_user_format, data.userName));
			printer.writeLine();
			printer.writeln(ResUtils.getStringArray(R.array.print_goods), GOODS_WIDTH, GOODS_ALIGN);
			printer.writeln(parseToArray(data), GOODS_WIDTH, GOODS_ALIGN);
			if (!CheckUtils.isEmpty(data.menuList)) {
				for (MenuVo item : data.menuList) {
					printer.writeln(parseToArray(item), GOODS_WIDTH, GOODS_ALIGN);
				}
			}
			printer.writeLine();
			printer.writeln(ResUtils.getString(R.string.total_cost_index), ParseUtils.decimal2(data.SumToPay));
			// Discount and cash-back lines appear only for positive amounts; zero or negative
			// values print no line.
			if (data.SumForDiscount > 0) {
				printer.writeln(ResUtils.getString(R.string.discount_index), ParseUtils.decimal2(data.SumForDiscount));
			}
			// The paid amount under SubjectName uses font 3 on the large-font interface and font 1
			// otherwise; font 1 is restored right after.
			printer.setFont(largeFont ? 3 : 1);
			printer.writeln(data.SubjectName, ParseUtils.decimal2(data.userPay));
			printer.setFont(1);
			if (data.SumOfCashBack > 0) {
				printer.writeln(ResUtils.getString(R.string.cash_back_index), ParseUtils.decimal2(data.SumOfCashBack));
			}
			// The member block, with a masked phone and points only when above zero, is printed
			// only when a member is attached.
			if (data.member != null) {
				printer.writeLine();
				printer.writeln(ResUtils.getString(R.string.member_index), data.member.memberName);
				printer.writeln(ResUtils.getString(R.string.phone_index), CommUtils.getStarPhone(data.member.mobile));
				printer.writeln(ResUtils.getString(R.string.card_index), CommUtils.getCardIdText(data.member));
				printer.writeln(ResUtils.getString(R.string.balance_index), ParseUtils.decimal2(data.member.getRealBalance()));
				if (data.member.myCredits > 0) {
					printer.writeln(ResUtils.getString(R.string.points_index), String.valueOf(data.member.myCredits));
				}
			}

			printer.writeLine();
			printer.writeln(ResUtils.getString(R.string.counting_card_no_index), data.countingCard.cardNo);
			if (!CheckUtils.isEmpty(data.countingCard.memberName)) {
				printer.writeln(ResUtils.getString(R.string.member_name_index), data.countingCard.memberName);
			}
			if (!CheckUtils.isEmpty(data.countingCard.memberMobile)) {
				printer.writeln(ResUtils.getString(R.string.member_phone_index), CommUtils.getStarPhone(data.countingCard.memberMobile));
			}
			// A useType of 5 takes the remaining-money label and any other value the
			// remaining-count label; the value text comes from getRemainingCountText either way.
			printer.writeln(ResUtils.getString(data.countingCard.useType == 5 ? R.string.remain_money_index
					: R.string.remaining_count_index), CommUtils.getRemainingCountText(data.countingCard));
			printer.writeln(ResUtils.getString(R.string.validity_period_index), TimeUtils.getDateString(data.countingCard.expireDate));
			printBottom(data, printer, printerConfig);

			printer.cut();
		} catch (Exception e) {
			e.printStackTrace();
			throw MExceptionBuilder.buildFailed(e.getMessage());
		} finally {
			printer.disconnect();
		}
	}

	/**
	 * The card row shows the card name, a fixed quantity of 1 and SumToPay with two decimals.
	 */
	private String[] parseToArray(PrintCountingCardVo item) {
		return new String[] { item.countingCard.cardName, String.valueOf(1), ParseUtils.decimal2(item.SumToPay), };
	}
}
