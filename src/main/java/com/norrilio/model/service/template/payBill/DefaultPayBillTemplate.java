/*
 * Prints a payment bill on each configured printer: header, title and second title, tax number,
 * bill id, create and pay times, operator, people count, seller block and item list. It then
 * prints the money summary (quantity, subtotal, surcharges, deductions, tax lines, total), an
 * optional payment QR code and an optional store description, and ends with a cut. The public
 * print() calls the private print once per printer config in order, and an exception from one
 * printer stops the rest. Two flags computed per printer, one from the config's interface type and
 * one from the app language, choose the font sizes.
 */
package com.norrilio.model.service.template.payBill;

import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.PrintCustomContentEnum;
import com.norrilio.constant.res.TaxTypeEnum;
import com.norrilio.controller.entity.TaxRateItem;
import com.norrilio.controller.manager.BilingualTicketManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class DefaultPayBillTemplate extends BasePrintTemplate {
    private PrintBillVo mPrintBill;

    public DefaultPayBillTemplate(PrintBillVo printBill) {
        mPrintBill = printBill;
    }

    @Override
    public void print() throws MException {
        // Having nothing to print is not an error: a null bill or an empty printer list returns
        // quietly.
        if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
            return;
        }
        for (PrinterConfig printerConfig : mPrintBill.printerConfigList) {
            print(printerConfig, mPrintBill);
        }
    }

    private void print(PrinterConfig printConfig, PrintBillVo printBill) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(printConfig);
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }
        // isOneInchPrinter is true only for interfaceType 6; together with isUyghur it picks the
        // title and total font sizes below.
        final boolean isOneInchPrinter = printConfig.interfaceType == 6;
        final boolean isUyghur = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());
        try {
            // 连接打印机
            printer.connect();
            // 打印幅面头部信息
            printTop(printBill, printer, printConfig, isOneInchPrinter);
            // 标题
            printer.setFont(isOneInchPrinter || isUyghur ? 3 : 2);
            // The title and second title share the font chosen just above: 3 when either flag is
            // set, otherwise 2. The reset to font 1 right after keeps the body text at normal
            // size.
            printer.writeCenter(printBill.title);
            printer.writeCenter(printBill.secondTitle);
            printer.setFont(1);

            printer.writeLine();

            // 税号
            if (CommUtils.isShowTaxRateSetting() && !CheckUtils.isEmpty(printBill.taxName)) {
                // This line is shown only when the tax-rate setting is on and taxName is
                // non-empty; it prints taxName, the localized label, then taxNo.
                printer.writeln(printBill.taxName + BilingualTicketManager.getStringIndex(R.string.print_tax_name) + ParseUtils.parseString(printBill.taxNo));
            }
            // 单号
            printer.writeln(ResUtils.getString(R.string.print_bill_id_format, printBill.billId));
            // 下单时间/付款时间
            printer.writeln(ResUtils.getString(R.string.print_create_time_format, TimeUtils.getDateTimeNoSecForUg(printBill.createTime)));
            printer.writeln(ResUtils.getString(R.string.print_pay_time_format, TimeUtils.getDateTimeNoSecForUg(printBill.operateTime)));
            // 操作人员
            printer.writeln(ResUtils.getString(R.string.print_user_format, printBill.userName));
            // 客户人数
            if (printBill.PeopleCount > 0) {
                // A zero or negative people count skips this line.
                printer.writeln(ResUtils.getString(R.string.print_people_count_format, printBill.PeopleCount));
            }
            // 收银信息
			printSeller(printer, printBill, printConfig);

            // 账单项
            printBillItemList(printer, printBill, printConfig, isOneInchPrinter);

            // 合计金额
            printer.writeLine();
            // Quantity is summed from billItemList by getBillItemQuantity. The subtotal removes
            // both tax portions from SumOfConsume: a consume of 110 with 10 of price-not-included
            // tax and 0 of included tax gives a subtotal of 100. Each surcharge and deduction line
            // after it appears only when its amount is above zero, and discount and wipe-zero are
            // shown through getMinusAmount.
            printer.writeln(ResUtils.getString(R.string.goods_quantity_index), ParseUtils.parseDouble(getBillItemQuantity(printBill.billItemList))); // R.string.goods_quantity_index
            // 小计
            printer.writeln(ResUtils.getString(R.string.subtotal_index), ParseUtils.decimal2(printBill.SumOfConsume - getPriceNotIncludeTax(printBill) - getPriceIncludeTax(printBill)));

            // 开台费用
            if (printBill.coverCharge > 0)
                printer.writeln(ResUtils.getString(R.string.cover_charge_index), ParseUtils.decimal2(printBill.coverCharge));
            // 服务费
            if (printBill.SumOfService > 0)
                printer.writeln(ResUtils.getString(R.string.service_cost_index), ParseUtils.decimal2(printBill.SumOfService));
            // 包厢费用
            if (printBill.BalconyCost > 0)
                printer.writeln(ResUtils.getString(R.string.balcony_cost_index), ParseUtils.decimal2(printBill.BalconyCost));
            // 折扣
            if (printBill.SumForDiscount > 0)
                printer.writeln(ResUtils.getString(R.string.discount_index), getMinusAmount(printBill.SumForDiscount));
            // 抹零
            if (printBill.ReduceMantissa > 0)
                printer.writeln(ResUtils.getString(R.string.wipe_zero_index), getMinusAmount(printBill.ReduceMantissa));
            // 税率
            if (!CheckUtils.isEmpty(printBill.taxRateItemJson)) {
                // Tax lines come from a JSON array of TaxRateItem. Each line shows the rate times
                // 100 with a percent sign (0.06 becomes 6), the tax name and, unless the taxed
                // consume is zero, that consume in parentheses. The right-hand amount gets a plus
                // sign only when the item's type equals the PRICE_NOT_INCLUDE id.
                List<TaxRateItem> taxRateItemList = JsonUtils.fromType(printBill.taxRateItemJson, new TypeToken<List<TaxRateItem>>() {
                }.getType());
                if (!CheckUtils.isEmpty(taxRateItemList)) {
                    for (TaxRateItem taxRateItem : taxRateItemList) {
                        printer.writeln(String.format("%s %s %s%s",
                                ResUtils.getString(R.string.tax_amount),
                                ParseUtils.parseDouble(taxRateItem.rate.doubleValue() * 100) + "%",
                                ParseUtils.parseString(printBill.taxName),
                                taxRateItem.consume.doubleValue() == 0 ? "" : "(" + ResUtils.getString(R.string.money_format, ParseUtils.parseDouble2(taxRateItem.consume.doubleValue())) + ")"
                        ), TaxTypeEnum.PRICE_NOT_INCLUDE.getId() == taxRateItem.type.intValue() ? "+" + ParseUtils.decimal2(taxRateItem.amount.doubleValue()) : ParseUtils.decimal2(taxRateItem.amount.doubleValue()));
                    }
                }
            }
            // 总费用
            printer.setFont(isOneInchPrinter && !isUyghur ? 3 : 1);
            // The total uses font 3 only on the one-inch printer when the language is not Uyghur,
            // unlike the title, which is enlarged for Uyghur; the font resets to 1 afterwards.
            printer.writeln(ResUtils.getString(R.string.total_cost_index), ParseUtils.decimal2(printBill.SumToPay));
            printer.setFont(1);

            // 付款二维码
            if (!CheckUtils.isEmpty(printBill.qrCodeUrl)) {
                // The payment QR code and its hint print only when qrCodeUrl is non-empty.
                printer.printCode(printBill.qrCodeUrl);
                printer.writeCenter(ResUtils.getString(R.string.qr_code_pay_hint));
            }
            // 店铺描述
            if (!CheckUtils.isEmpty(printBill.storeDesc) && PrintCustomContentEnum.hasStoreDesc(printConfig.customContentList)) {
                // The store description needs both a non-empty storeDesc and store-description
                // content enabled in this printer's customContentList, so printers on the same
                // bill can differ.
                printer.writeLine();
                printer.writeCenter(getWelcome());
                printer.nextLine();
                printer.writeCenter(printBill.storeDesc);
            }
            printer.cut();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is wrapped into a failed MException with the cause's message. Disconnect
            // in finally runs on success and failure alike, but not when the factory returned
            // null, because that throw happens before the try.
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }
}
