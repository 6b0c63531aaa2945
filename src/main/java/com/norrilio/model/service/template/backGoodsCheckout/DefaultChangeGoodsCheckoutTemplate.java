/*
 * Prints an exchange-goods receipt with the same flow as the return receipt: two copies per
 * printer, the second with the client suffix, and only the first copy able to open the cash box.
 * The private print writes the header, bill details with the exchange reason, and the items. It
 * then prints a goods quantity from getChangeBillItemQuantity, which counts positive quantities
 * only. There is no retail subtotal, and the paid lines are omitted when SumPaid is 0. Printing
 * leaves the shared PrintBillVo with the suffixed title and a cleared cash-box flag.
 */
package com.norrilio.model.service.template.backGoodsCheckout;

import com.norrilio.R;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.model.service.template.entity.PrintBillItemVo;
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
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * 换货打印
 */
public class DefaultChangeGoodsCheckoutTemplate extends BasePrintTemplate {
    /**
     * Mutated by print(): title ends suffixed and isOpenCashBox ends false once any printer has
     * run.
     */
    private PrintBillVo mPrintBill;

    public DefaultChangeGoodsCheckoutTemplate(PrintBillVo data) {
        mPrintBill = data;
    }

    @Override
    public void print() throws MException {
        // A null vo or no configured printers makes print() return silently.
        if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
            return;
        }
        // Restored before each printer's first copy so the suffix is appended once per printer,
        // not accumulated.
        String title = mPrintBill.title;
        for (PrinterConfig config : mPrintBill.printerConfigList) {
            mPrintBill.title = title;
            print(config, mPrintBill);
            mPrintBill.title += ResUtils.getString(R.string.print_client);
            // With two printers, only the first copy on the first printer can open the cash box.
            mPrintBill.isOpenCashBox = false;
            print(config, mPrintBill);
        }
    }

    /**
     * A failure in any copy stops the whole loop, and finally still disconnects the printer that
     * failed.
     */
    private void print(PrinterConfig config, PrintBillVo data) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(config);
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }
        // The Uyghur language selects font 3 for the title and keeps the paid line at font 1.
        boolean printLarge = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());
        int interfaceType = config.interfaceType;
        // The USB check rests solely on interfaceType being 6.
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
                // Reuses the backReason field but labels it with the change-goods reason string.
                printer.writeln(ResUtils.getString(R.string.change_goods_reason_index) + data.backReason);
            }
            printBillItemList(printer, data, config, isUsb);
            printer.writeLine();
            // Uses the positive-only sum below, unlike the return template's inherited
            // getBillItemQuantity.
            printer.writeln(ResUtils.getString(R.string.goods_quantity_index), ParseUtils.parseDouble(getChangeBillItemQuantity(data.billItemList)));
            // 实收
            if (data.SumPaid != 0) {
                // Reached for any non-zero SumPaid, negative included; the check is an exact
                // comparison with 0.
                printer.setFont((isUsb && !printLarge) ? 3 : 1);
                String payName = data.isMixPayment ? ResUtils.getString(R.string.mix_pay) : data.SubjectName;
                printer.writeln(payName, ParseUtils.decimal2(data.SumPaid));
                printer.setFont(1);
                if (data.isMixPayment) {
                    printer.writeln(data.SubjectName);
                }
            }
            // Balance always prints for a member, while points and growth value print only when
            // above zero.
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
            // Wraps any failure, including one from printTop or printBottom, in buildFailed with
            // the original message.
            e.printStackTrace();
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }

    /**
     * Sums only positive quantities and returns the absolute value after UnitUtils.decimal3. For
     * example, items of 2, -1 and 1.5 give 3.5, and a null or empty list gives 0.
     */
    protected double getChangeBillItemQuantity(List<PrintBillItemVo> billItemList) {
        if (CheckUtils.isEmpty(billItemList)) {
            return 0f;
        }
        double quantity = 0;
        for (PrintBillItemVo billItem : billItemList) {
            // Zero and negative entries are skipped rather than subtracted from the total.
            if (billItem.quantity <= 0) {
                continue;
            }
            quantity += billItem.quantity;
        }
        return UnitUtils.decimal3(Math.abs(quantity));
    }
}
