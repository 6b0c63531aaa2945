/*
 * Prints a bill to every printer configured on it. The public print loops over the bill's printer
 * configurations and hands each one to the private print, which connects, writes the header, the
 * body lines, the item list, the totals, the per-rate taxes and an optional store text, then cuts
 * and always disconnects. Fonts are chosen from the printer's interface type and the app language.
 * Any failure while printing is rethrown as a failed MException, which stops the remaining
 * printers.
 */
package com.norrilio.model.service.template.sendBill;

import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.PrintCustomContentEnum;
import com.norrilio.constant.res.TaxTypeEnum;
import com.norrilio.controller.entity.TaxRateItem;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.model.service.template.entity.PrintBillItemVo;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 默认的模板
 */
public class DefaultSendBillTemplate extends BasePrintTemplate {
	
	/**
	 * Bill being printed; it may be null, in which case print does nothing.
	 */
	private PrintBillVo mPrintBill;

	public DefaultSendBillTemplate(PrintBillVo vo) {
		this.mPrintBill = vo;
	}
	
	@Override
	public void print() throws MException {
		// A missing bill or an empty printer list is not an error: nothing prints and nothing is
		// thrown.
		if (this.mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
			return;
		}
		// Printers run in list order, and an exception from one skips all later ones.
		for (PrinterConfig printerConfig : mPrintBill.printerConfigList) {
			print(printerConfig, mPrintBill);
		}
	}

	private void print(PrinterConfig printerConfig, PrintBillVo vo) throws MException {
		IPrinter printer = PrinterFactory.newPrinter(printerConfig);
		if (printer == null) {
			// Thrown before the try block, so disconnect is not called for a printer that was
			// never created.
			throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
		}
		// interface type 6 selects the larger title and total fonts
		boolean isRection = printerConfig.interfaceType == 6;
		boolean isUg = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());
		try {
			printer.connect();
			printTop(vo, printer, printerConfig, isRection);

			// Title font is 3 when either flag is set and 2 otherwise.
			int titleFont = isRection || isUg ? 3 : 2;
			printer.setFont(titleFont);
			printer.writeCenter(vo.title);
			printer.writeCenter(vo.secondTitle);

			// Font 1 is restored for the body lines that follow.
			printer.setFont(1);
			printer.writeLine();
			//bill id
			printer.writeln(ResUtils.getString(R.string.print_bill_id_format, vo.billId));
			
			//create
			printer.writeln(ResUtils.getString(R.string.print_create_time_format, 
					TimeUtils.getDateTimeNoSecForUg(vo.operateTime)));
			
			//用户
			printer.writeln(ResUtils.getString(R.string.print_user_format, vo.userName));
			//人数
			if(vo.PeopleCount > 0){
				// Zero or negative counts are left off the slip.
				printer.writeln(ResUtils.getString(R.string.print_people_count_format, vo.PeopleCount));
			}
			//remark
			if(!CheckUtils.isEmpty(vo.remark)){
				printer.writeln(ResUtils.getString(R.string.print_remark_format, vo.remark));
			}

			//mobile
			if(!CheckUtils.isEmpty(vo.mobile)){
				printer.writeln(ResUtils.getString(R.string.mobile_format, vo.mobile));
			}
			
			//address
			if(!CheckUtils.isEmpty(vo.address)){
				printer.writeln(ResUtils.getString(R.string.address_index) + vo.address);
			}
			
			printBillItemList(printer, vo, printerConfig, isRection);
			// The subtotal below is SumOfConsume minus both tax amounts from the base template;
			// for example, consume 110 with exclusive tax 10 and inclusive tax 0 gives a subtotal
			// of 100.
			printer.writeLine();
			//total
			//商品数合计
			printer.writeln(ResUtils.getString(R.string.goods_quantity_index), 
					ParseUtils.parseDouble(getBillItemQuantity(vo.billItemList)));
			//小计
			printer.writeln(ResUtils.getString(R.string.subtotal_index), 
					ParseUtils.decimal2((vo.SumOfConsume - getPriceNotIncludeTax(vo) - getPriceIncludeTax(vo))));
			// Each extra charge is printed only when it is above zero.
			if (vo.coverCharge > 0) {
				printer.writeln(ResUtils.getString(R.string.cover_charge_index), 
					ParseUtils.decimal2(vo.coverCharge));
			}
			
			//服务费合计
			if(vo.SumOfService > 0){
				printer.writeln(ResUtils.getString(R.string.service_cost_index), 
						ParseUtils.decimal2(vo.SumOfService));
			}
			
			//包房费合计
			if(vo.BalconyCost > 0){
				printer.writeln(ResUtils.getString(R.string.balcony_cost_index), 
						ParseUtils.decimal2(vo.BalconyCost));
			}
			//折扣
			if(vo.SumForDiscount > 0){
				// Discount and wipe-zero amounts go through getMinusAmount so that they print as
				// deductions.
				printer.writeln(ResUtils.getString(R.string.discount_index), 
						getMinusAmount(vo.SumForDiscount));
			}
			//抹零
			if(vo.ReduceMantissa > 0){
				printer.writeln(ResUtils.getString(R.string.wipe_zero_index), 
						getMinusAmount(vo.ReduceMantissa));
			}
			
			if(!CheckUtils.isEmpty(vo.taxRateItemJson)){
				// Tax lines come from a JSON array. Each line shows the rate multiplied by 100 as
				// a percentage, for example 0.06 shows as 6 percent, then the tax name and, when
				// consume is non-zero, the taxed base in parentheses.
				List<TaxRateItem> list = (List<TaxRateItem>) JsonUtils.fromType(vo.taxRateItemJson, 
						new TypeToken<List<TaxRateItem>>(){}.getType());
				if (!CheckUtils.isEmpty(list)) {
					for (TaxRateItem taxRateItem : list) {
						// Only items of the PRICE_NOT_INCLUDE type get a plus sign before their
						// amount.
						printer.writeln(String.format("%s %s %s%s",
								ResUtils.getString(R.string.tax_amount),
								ParseUtils.parseDouble((taxRateItem.rate * 100)) + "%",
								//全单税
								ParseUtils.parseString(vo.taxName),
								(taxRateItem.consume == 0 ? "" : 
									"(" + ResUtils.getString(R.string.money_format, 
										ParseUtils.parseDouble2(taxRateItem.consume)) + ")")),
								TaxTypeEnum.PRICE_NOT_INCLUDE.getId() == taxRateItem.type ?
								"+" + ParseUtils.decimal2(taxRateItem.amount) : 
								ParseUtils.decimal2(taxRateItem.amount));
					}
				}
			}
			// Unlike the title, the total uses font 3 only on interface type 6 without Uyghur, so
			// Uyghur on that printer prints the total in font 1.
			printer.setFont(isRection && !isUg ? 3 : 1);
			//total
			printer.writeln(ResUtils.getString(R.string.total_cost_index), ParseUtils.decimal2(vo.SumToPay));
			
			printer.setFont(1);
			// The welcome line and store text need both a non-empty description and the
			// store-description option in the printer's custom content list.
			if (!CheckUtils.isEmpty(vo.storeDesc) && PrintCustomContentEnum.hasStoreDesc(printerConfig.customContentList)) {
				printer.writeLine();
				printer.writeCenter(getWelcome());
				printer.nextLine();
				printer.writeCenter(vo.storeDesc);
			}
			printer.cut();
		} catch (Exception e) {
			// Every exception, including an MException raised inside, is wrapped so that only its
			// message is kept.
			e.printStackTrace();
			throw MExceptionBuilder.buildFailed(e.getMessage());
		}finally {
			// Runs even when connect itself failed.
			printer.disconnect();
		}
	}

	/**
	 * 构建总商品消费文本
	 */
	private String getBillItemTotalGoodsConsumeText(List<PrintBillItemVo> billItemList){
		// An empty or null list returns the plain string "0", not a value formatted by decimal2.
		if(CheckUtils.isEmpty(billItemList)){
			return String.valueOf(0);
		}else{
			double total = 0;
			for(PrintBillItemVo thisItem : billItemList){
				// Item amounts are summed as they are, for example 12.5 and 7.25 give 19.75 before
				// formatting.
				total += thisItem.amount;
			}
			return ParseUtils.decimal2(total);
		}
	}
}
