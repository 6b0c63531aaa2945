/*
 * Prints a receipt for the sale of one or more counting cards, twice on each configured printer,
 * once with the bill title and once with the client suffix appended. Each copy prints the base
 * header, the title, order, time and user, then a goods table. Its card row carries the number of
 * cards sold, and its menu rows have amounts scaled by that number. Totals and optional member
 * details follow, then one details block per sold card, the base footer and a cut. The shared data
 * object's title is rewritten between copies.
 */
package com.norrilio.model.service.template.countingCard;

import com.norrilio.R;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.model.service.template.entity.PrintCountingCardSellVo;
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
public class DefaultCountingCardSellTemplate extends BasePrintTemplate {

	/**
	 * Width and alignment arrays passed with every three-column row, one entry per column of the
	 * three-element rows built by parseToArray.
	 */
	private static final int[] GOODS_WIDTH = { 3, 1, 2 };
	private static final int[] GOODS_ALIGN = { 0, 2, 2 };

	private PrintCountingCardSellVo mPrintCountingCard;

	public DefaultCountingCardSellTemplate(PrintCountingCardSellVo mPrintCountingCard) {
		this.mPrintCountingCard = mPrintCountingCard;
	}

	@Override
	public void print() throws MException {
		if (mPrintCountingCard == null || CheckUtils.isEmpty(mPrintCountingCard.printerConfigList)) {
			return;
		}
		// Restoring the original title at the start of each iteration keeps the client suffix from
		// piling up; after the loop the data object keeps the suffixed title.
		String back = mPrintCountingCard.title;
		for (PrinterConfig c : mPrintCountingCard.printerConfigList) {
			mPrintCountingCard.title = back;
			print(c, mPrintCountingCard);
			mPrintCountingCard.title = back + ResUtils.getString(R.string.print_client);
			print(c, mPrintCountingCard);
		}
	}

	/**
	 * Scales the menu item's Amount by the number of sold cards: with 3 cards and an Amount of 2
	 * the middle column shows 6; the last column is always 0.
	 */
	private String[] parseToArray(int size, MenuVo item) {
		return new String[] { "  " + item.MenuName, ParseUtils.parseDouble(size * item.Amount), String.valueOf(0) };
	}

	private void print(PrinterConfig printerConfig, PrintCountingCardSellVo data) throws MException {
		IPrinter printer = PrinterFactory.newPrinter(printerConfig);
		if (printer == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
		}
		// interface type 6 prints with a larger font
		boolean largeFont = printerConfig.interfaceType == 6;
		try {
			printer.connect();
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
				// The multiplier is the size of itemList, not menuList, so menu quantities follow
				// how many cards were sold.
				int size = data.itemList.size();
				for (MenuVo item : data.menuList) {
					printer.writeln(parseToArray(size, item), GOODS_WIDTH, GOODS_ALIGN);
				}
			}
			printer.writeLine();
			printer.writeln(ResUtils.getString(R.string.total_cost_index), ParseUtils.decimal2(data.SumToPay));
			if (data.SumForDiscount > 0) {
				// Unlike the recharge receipt, the discount is formatted through the base
				// template's getMinusAmount rather than decimal2.
				printer.writeln(ResUtils.getString(R.string.discount_index), getMinusAmount(data.SumForDiscount));
			}
			// The paid amount uses font 3 on the large-font interface and font 1 otherwise; font 1
			// is restored right after.
			printer.setFont(largeFont ? 3 : 1);
			printer.writeln(data.SubjectName, ParseUtils.decimal2(data.userPay));
			printer.setFont(1);
			if (data.SumOfCashBack > 0) {
				printer.writeln(ResUtils.getString(R.string.cash_back_index), ParseUtils.decimal2(data.SumOfCashBack));
			}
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

			// Each sold card gets its own block opened by a separator line, with name and masked
			// phone lines only when those fields are non-empty.
			for (CountingCard countingCard : data.itemList) {
				printer.writeLine();
				printer.writeln(ResUtils.getString(R.string.counting_card_no_index), countingCard.cardNo);
				if (!CheckUtils.isEmpty(countingCard.memberName)) {
					printer.writeln(ResUtils.getString(R.string.member_name_index), countingCard.memberName);
				}
				if (!CheckUtils.isEmpty(countingCard.memberMobile)) {
					printer.writeln(ResUtils.getString(R.string.member_phone_index), CommUtils.getStarPhone(countingCard.memberMobile));
				}
				// A useType of 5 takes the remaining-money label and any other value the
				// remaining-count label.
				printer.writeln(ResUtils.getString(countingCard.useType == 5 ? R.string.remain_money_index
						: R.string.remaining_count_index), CommUtils.getRemainingCountText(countingCard));
				printer.writeln(ResUtils.getString(R.string.validity_period_index), TimeUtils.getDateString(countingCard.expireDate));
			}

			// The footer comes after all card blocks and before the cut.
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
	 * The card row shows cardName, the count of items in itemList as quantity, and SumToPay with
	 * two decimals as the total for all cards.
	 */
	private String[] parseToArray(PrintCountingCardSellVo item) {
		return new String[] { item.cardName, String.valueOf(item.itemList.size()), ParseUtils.decimal2(item.SumToPay), };
	}
}
