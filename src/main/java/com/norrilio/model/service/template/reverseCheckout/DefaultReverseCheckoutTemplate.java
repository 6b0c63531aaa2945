/*
 * Prints a reverse checkout receipt for one bill, one copy per configured printer, showing the
 * bill's totals and then the paid amount negated as the reverse amount. print() iterates the
 * printer configs. The private print(config, bill) connects and writes the YunPos header, the two
 * titles, store and bill details, the item list, the totals, the payment line and the reverse
 * amount. It then writes the YunPos footer and cuts, disconnecting in every case. A missing
 * printer or any print failure ends the loop with an MException, so the remaining printers are
 * skipped.
 */
package com.norrilio.model.service.template.reverseCheckout;

import com.norrilio.R;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;

/**
 * 反结账专用模板
 * <p>
 * 头： 两个标题，店名，单号，时间，人数
 * 体： 商品详情，金额，支付方式
 * 尾： 逆向金额（基于sumPaid变负数）
 */
public class DefaultReverseCheckoutTemplate extends BasePrintTemplate {
    private PrintBillVo mPrintBill;

    public DefaultReverseCheckoutTemplate(PrintBillVo printBill) {
        mPrintBill = printBill;
    }

    @Override
    public void print() throws MException {
        // With no bill or no printer configs nothing is printed and no error is raised.
        if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
            return;
        }
        for (PrinterConfig config : mPrintBill.printerConfigList) {
            print(config, mPrintBill);
        }
    }

    private void print(PrinterConfig config, PrintBillVo printBill) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(config);
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }

        // The Uyghur layout enlarges the title even on narrow printers but keeps the reverse
        // amount at font 1 even on wide ones. Wide and Uyghur gives title font 3 and reverse font
        // 1. Wide and not Uyghur gives 3 and 3. Narrow and not Uyghur gives 2 and 1.
        boolean isUG = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());
        int interfaceType = config.interfaceType;
        boolean isWide = interfaceType == 6;
        try {
            printer.connect();

            // 打印云pos小票信息
            printYunPosTop(printBill.yunPosResult, printer);

            // 逆向结账
            printer.setFont(isWide || isUG ? 3 : 2);
            printer.writeCenter(printBill.title);
            printer.writeCenter(printBill.secondTitle);

            printer.setFont(1);
            printer.nextLine();

            printer.writeCenter(printBill.storeName);
            printer.writeLine();
            printer.writeln(ResUtils.getString(R.string.print_bill_id_format, printBill.billId));
            printer.writeln(ResUtils.getString(R.string.print_create_time_format, TimeUtils.getDateTimeNoSecForUg(printBill.createTime)));
            printer.writeln(ResUtils.getString(R.string.print_checkout_time_format, TimeUtils.getDateTimeNoSecForUg(printBill.checkoutTime)));
            printer.writeln(ResUtils.getString(R.string.print_user_format, printBill.userName));
            // The head count line is left out when the count is zero or negative.
            if (printBill.PeopleCount > 0) {
                printer.writeln(ResUtils.getString(R.string.print_people_count_format, printBill.PeopleCount));
            }

            // 商品详情
            printBillItemList(printer, printBill, config, isWide);

            // 总计
            printer.writeLine();
            // The quantity is derived from billItemList through getBillItemQuantity instead of
            // being read from a stored total, then passed through ParseUtils.parseDouble.
            printer.writeln(ResUtils.getString(R.string.goods_quantity_index), ParseUtils.parseDouble(getBillItemQuantity(printBill.billItemList)));
            printer.writeln(ResUtils.getString(R.string.subtotal_index), ParseUtils.decimal2(printBill.SumOfConsume));
            // Each extra charge and deduction line appears only when its amount is above zero.
            // Deductions are formatted by getMinusAmount, and the promotion line uses the bill's
            // own promotion name as its label.
            if (printBill.coverCharge > 0) {
                printer.writeln(ResUtils.getString(R.string.cover_charge_index), ParseUtils.decimal2(printBill.coverCharge));
            }
            if (printBill.SumOfService > 0) {
                printer.writeln(ResUtils.getString(R.string.service_cost_index), ParseUtils.decimal2(printBill.SumOfService));
            }
            if (printBill.BalconyCost > 0) {
                printer.writeln(ResUtils.getString(R.string.balcony_cost_index), ParseUtils.decimal2(printBill.BalconyCost));
            }
            if (printBill.SumForDiscount > 0) {
                printer.writeln(ResUtils.getString(R.string.discount_index), getMinusAmount(printBill.SumForDiscount));
            }
            if (printBill.promoteActiveDiscount > 0) {
                printer.writeln(printBill.promoteActiveName, getMinusAmount(printBill.promoteActiveDiscount));
            }
            if (printBill.ReduceMantissa > 0) {
                printer.writeln(ResUtils.getString(R.string.wipe_zero_index), getMinusAmount(printBill.ReduceMantissa));
            }
            printer.writeln(ResUtils.getString(R.string.total_cost_index), ParseUtils.decimal2(printBill.SumToPay));

            // 结账
            printer.writeln(printBill.isMixPayment ? ResUtils.getString(R.string.mix_pay) : printBill.SubjectName, ParseUtils.decimal2(printBill.SumPaid));
            if (printBill.isMixPayment) {
                printer.writeln(printBill.SubjectName);
            }

            // 逆向
            printer.setFont(isWide && !isUG ? 3 : 1);
            // The reverse amount is the negated SumPaid, so a bill with SumPaid 58.5 passes -58.5
            // to decimal2. The font is reset to 1 right after, so the footer is not enlarged.
            printer.writeln(ResUtils.getString(R.string.reverse_amount_index), ParseUtils.decimal2(-printBill.SumPaid));
            printer.setFont(1);

            // 底部
            printYunPosBottom(printBill.yunPosResult, printer);

            printer.cut();
        } catch (Exception e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }
}
