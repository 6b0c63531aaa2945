/*
 * Prints a return-goods receipt on each printer in the bill, two copies per printer. Before the
 * first copy, print() restores the base title; for the second copy it appends the client suffix.
 * The private print connects and may open the cash box. It then writes the inherited header, the
 * titles, bill details, items, quantity, retail subtotal, the paid amount and the member block,
 * and ends with the footer and a cut. Printing leaves the shared PrintBillVo with the suffixed
 * title and a cleared cash-box flag.
 */
package com.norrilio.model.service.template.backGoodsCheckout;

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
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;

/**
 * 退货打印
 */
public class DefaultBackGoodsCheckoutTemplate extends BasePrintTemplate {
    /**
     * Held by reference and changed during print(), so a caller that reuses this vo sees the last
     * title and a false isOpenCashBox.
     */
    private PrintBillVo mPrintBill;

    public DefaultBackGoodsCheckoutTemplate(PrintBillVo data) {
        mPrintBill = data;
    }

    @Override
    public void print() throws MException {
        // Null data or no printers means nothing is printed and no error is raised.
        if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
            return;
        }
        // Saved so that each printer starts from the base title. Without the reset, the suffix
        // would pile up, e.g. the second printer would get title + suffix + suffix.
        String title = mPrintBill.title;
        for (PrinterConfig config : mPrintBill.printerConfigList) {
            mPrintBill.title = title;
            print(config, mPrintBill);
            mPrintBill.title += ResUtils.getString(R.string.print_client);
            // Cleared after the first copy, so with printers A and B only A's first copy can open
            // the cash box.
            mPrintBill.isOpenCashBox = false;
            print(config, mPrintBill);
        }
    }

    /**
     * Any exception inside the try is rethrown as a failed MException after the connection is
     * closed in finally. Because it propagates out of the loop in print(), the remaining copies
     * and printers are skipped.
     */
    private void print(PrinterConfig config, PrintBillVo data) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(config);
        // This error is thrown before the try, so it keeps its own code and no disconnect is
        // attempted.
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }
        // With the Uyghur UI language the title uses font 3 instead of 2, and the paid line stays
        // at font 1.
        boolean printLarge = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());
        int interfaceType = config.interfaceType;
        // Only interfaceType 6 sets isUsb, which selects font 3 for the title and for the paid
        // line.
        boolean isUsb = interfaceType == 6;
        try {
            printer.connect();
            if (data.isOpenCashBox) {
                openCashBox(printer);
            }
            printTop(data, printer, config, isUsb);

            printer.setFont((isUsb || printLarge) ? 3 : 2);
            printer.writeCenter(data.title);
            printer.writeCenter(data.secondTitle);
            printer.setFont(1);
            printer.writeLine();
            printer.writeln(ResUtils.getString(R.string.print_bill_id_format, data.billId));
            printer.writeln(ResUtils.getString(R.string.time_index)
                    + TimeUtils.getDateTimeNoSecForUg(data.checkoutTime));
            printer.writeln(ResUtils.getString(R.string.print_user_format, data.userName));
            if (!CheckUtils.isEmpty(data.backReason)) {
                printer.writeln(ResUtils.getString(R.string.back_reason_index) + data.backReason);
            }
            printBillItemList(printer, data, config, isUsb);
            printer.writeLine();
            printer.writeln(ResUtils.getString(R.string.goods_quantity_index), ParseUtils.parseDouble(getBillItemQuantity(data.billItemList)));
            // Retail subtotal removes the discount and the service charge from consumption, e.g.
            // 100 - 10 - 5 prints 85.00.
            double sumRetail = data.SumOfConsume - data.SumForDiscount - data.SumOfService;
            printer.writeln(ResUtils.getString(R.string.retail_subtotal_index), ParseUtils.decimal2(sumRetail));
            // 实收
            printer.setFont((isUsb && !printLarge) ? 3 : 1);
            // For mixed payment, the label is the mix-pay text and SubjectName is printed below it
            // at font 1.
            String payName = data.isMixPayment ? ResUtils.getString(R.string.mix_pay) : data.SubjectName;
            printer.writeln(payName, ParseUtils.decimal2(data.SumPaid));
            printer.setFont(1);
            if (data.isMixPayment) {
                printer.writeln(data.SubjectName);
            }
            // The member block appears only when a name is present. Balance always prints, even at
            // 0.00, while points and growth value print only when above zero.
            if (!CheckUtils.isEmpty(data.memberName)) {
                printer.writeLine();
                printer.writeln(ResUtils.getString(R.string.member_index), data.memberName);
                if (!CheckUtils.isEmpty(data.memberPhone)) {
                    printer.writeln(ResUtils.getString(R.string.phone_index), CommUtils.getStarPhone(data.memberPhone));
                }
                if (!CheckUtils.isEmpty(data.memberCard)) {
                    printer.writeln(ResUtils.getString(R.string.card_index), CommUtils.getStarText(data.memberCard));
                }
                printer.writeln(ResUtils.getString(R.string.balance_index), ParseUtils.decimal2(data.memberBalance));
                if (data.memberPoints > 0) {
                    printer.writeln(ResUtils.getString(R.string.points_index), String.valueOf(data.memberPoints));
                }
                if (data.memberGrowthValue > 0) {
                    printer.writeln(ResUtils.getString(R.string.growth_value_index), String.valueOf(data.memberGrowthValue));
                }
            }

            printBottom(data, printer, config);
            printer.cut();
        } catch (Exception e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }


}
