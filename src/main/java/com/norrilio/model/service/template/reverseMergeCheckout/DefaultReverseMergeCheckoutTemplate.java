/*
 * Prints one reverse checkout receipt for a group of merged bills: a block of details and totals
 * for each bill, then the combined totals with the paid amount negated. print() takes the printer
 * configs from the first bill only and prints one copy per config. The private print(config, list)
 * first folds all bills into local totals, collecting the second title, payment name and
 * mixed-payment flag. It then connects and prints the YunPos header and footer from the first
 * bill's yunPosResult. It disconnects in finally.
 */
package com.norrilio.model.service.template.reverseMergeCheckout;

import com.norrilio.R;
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
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * 合并单反结账专用模板
 * <p>
 * 头： 两个标题，店名
 * 体： 每个子单据信息
 * 尾： 合并金额，逆向金额
 */
public class DefaultReverseMergeCheckoutTemplate extends BasePrintTemplate {
    private List<PrintBillVo> mPrintBillList;

    public DefaultReverseMergeCheckoutTemplate(List<PrintBillVo> printBillList) {
        mPrintBillList = printBillList;
    }

    @Override
    public void print() throws MException {
        // A null or empty bill list returns quietly; this check also ensures that get(0) here and
        // in the private print finds an element.
        if (CheckUtils.isEmpty(mPrintBillList)) {
            return;
        }
        // Printer configs on later bills are ignored; only the first bill's list decides which
        // printers get the receipt.
        List<PrinterConfig> printerConfigList = mPrintBillList.get(0).printerConfigList;
        if (CheckUtils.isEmpty(printerConfigList)) {
            return;
        }
        for (PrinterConfig config : printerConfigList) {
            print(config, mPrintBillList);
        }
    }

    private void print(PrinterConfig config, List<PrintBillVo> printBillList) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(config);
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }

        // A fixed merge title replaces each bill's own title; the second title is built from all
        // bills in the loop below.
        String title = ResUtils.getString(R.string.print_reverse_merge_checkout);
        String secondTitle = "";
        String memberName = printBillList.get(0).memberName;
        String memberPhone = printBillList.get(0).memberPhone;
        String memberCard = printBillList.get(0).memberCard;
        double memberBalance = printBillList.get(0).memberBalance;
        // The payment name starts from the first bill and is overwritten in the loop by each later
        // non-empty SubjectName, so the last bill that has one wins. Only the first bill's store
        // name is printed.
        String SubjectName = printBillList.get(0).SubjectName;

        String storeName = printBillList.get(0).storeName;

        int PeopleCount = 0;
        double SumOfConsume = 0;
        // 另加项
        double coverCharge = 0;
        double SumOfService = 0;
        double BalconyCost = 0;
        // 结账
        double SumForDiscount = 0;
        double promoteActiveDiscount = 0;
        double ReduceMantissa = 0;

        double SumToPay = 0;
        double SumPaid = 0;
        boolean isMixPayment = false;
        // Every amount field and the head count are summed across the bills at full precision and
        // converted once after the loop.
        for (PrintBillVo vo : printBillList) {
            // Each bill's secondTitle is followed by a plus sign, and the trailing one is cut off
            // after the loop. Bills A1 and B2 give A1+B2+ and then A1+B2; a single bill A1 gives
            // A1.
            secondTitle += vo.secondTitle + "+";
            SumOfConsume += vo.SumOfConsume;
            coverCharge += vo.coverCharge;
            SumOfService += vo.SumOfService;
            BalconyCost += vo.BalconyCost;
            SumForDiscount += vo.SumForDiscount;
            promoteActiveDiscount += vo.promoteActiveDiscount;
            ReduceMantissa += vo.ReduceMantissa;
            SumToPay += vo.SumToPay;
            SumPaid += vo.SumPaid;

            PeopleCount += vo.PeopleCount;

            if (!CheckUtils.isEmpty(vo.SubjectName)) {
                SubjectName = vo.SubjectName;
            }

            // The flag turns true if any bill was a mixed payment and never goes back to false.
            if (vo.isMixPayment) {
                isMixPayment = vo.isMixPayment;
            }
        }
        secondTitle = secondTitle.substring(0, secondTitle.length() - 1);

        // 合并后的数据
        SumOfConsume = UnitUtils.decimal2(SumOfConsume);
        coverCharge = UnitUtils.decimal2(coverCharge);
        SumOfService = UnitUtils.decimal2(SumOfService);
        BalconyCost = UnitUtils.decimal2(BalconyCost);
        SumForDiscount = UnitUtils.decimal2(SumForDiscount);
        promoteActiveDiscount = UnitUtils.decimal2(promoteActiveDiscount);
        ReduceMantissa = UnitUtils.decimal2(ReduceMantissa);
        SumToPay = UnitUtils.decimal2(SumToPay);
        SumPaid = UnitUtils.decimal2(SumPaid);

        int interfaceType = config.interfaceType;
        // Only interface type 6 is wide; it enlarges the titles and the reverse amount. Unlike the
        // single-bill reverse template, the language does not affect the fonts here.
        boolean isWide = interfaceType == 6;
        try {
            printer.connect();

            // 打印云pos小票信息
            printYunPosTop(printBillList.get(0).yunPosResult, printer);

            // 结账
            printer.setFont(isWide ? 3 : 2);
            printer.writeCenter(title);
            printer.writeCenter(secondTitle);

            printer.setFont(1);
            printer.nextLine();

            printer.writeCenter(storeName);

            // 每个子单据明细
            for (PrintBillVo printBill : printBillList) {
                printer.writeLine();
                printer.writeln(ResUtils.getString(R.string.print_bill_id_format, printBill.billId));
                printer.writeln(ResUtils.getString(R.string.print_create_time_format, TimeUtils.getDateTimeNoSecForUg(printBill.createTime)));
                printer.writeln(ResUtils.getString(R.string.print_pay_time_format, TimeUtils.getDateTimeNoSecForUg(printBill.checkoutTime)));
                printer.writeln(ResUtils.getString(R.string.print_user_format, printBill.userName));
                if (printBill.PeopleCount > 0) {
                    printer.writeln(ResUtils.getString(R.string.print_people_count_format, printBill.PeopleCount));
                }

                // 商品详情
                printBillItemList(printer, printBill, config, isWide);

                // 总计
                printer.writeLine();
                printer.writeln(ResUtils.getString(R.string.subtotal_index), ParseUtils.decimal2(printBill.SumOfConsume));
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
            }

            // 总金额
            printer.writeLine();
            // The merged head count prints only when the summed count is above zero, as a plain
            // String.valueOf number instead of through the people count format.
            if (PeopleCount > 0) {
                printer.writeln(ResUtils.getString(R.string.merge_people_count_index), String.valueOf(PeopleCount));
            }

            printer.writeln(ResUtils.getString(R.string.merge_subtotal_index), ParseUtils.decimal2(SumOfConsume));
            if (coverCharge > 0) {
                printer.writeln(ResUtils.getString(R.string.merge_cover_charge_index), ParseUtils.decimal2(coverCharge));
            }
            if (SumOfService > 0) {
                printer.writeln(ResUtils.getString(R.string.merge_service_cost_index), ParseUtils.decimal2(SumOfService));
            }
            if (BalconyCost > 0) {
                printer.writeln(ResUtils.getString(R.string.merge_balcony_cost_index), ParseUtils.decimal2(BalconyCost));
            }
            if (SumForDiscount > 0) {
                printer.writeln(ResUtils.getString(R.string.merge_discount_index), getMinusAmount(SumForDiscount));
            }
            // The merged promotion line uses the generic total_promote label instead of any single
            // bill's promotion name.
            if (promoteActiveDiscount > 0) {
                printer.writeln(ResUtils.getString(R.string.total_promote_index), getMinusAmount(promoteActiveDiscount));
            }
            if (ReduceMantissa > 0) {
                printer.writeln(ResUtils.getString(R.string.merge_wipe_zero_index), getMinusAmount(ReduceMantissa));
            }
            printer.writeln(ResUtils.getString(R.string.merge_total_cost_index), ParseUtils.decimal2(SumToPay));

            // 结账
            printer.writeln(isMixPayment ? ResUtils.getString(R.string.mix_pay) : SubjectName, ParseUtils.decimal2(SumPaid));
            if (isMixPayment) {
                printer.writeln(SubjectName);
            }

            // 逆向
            printer.setFont(isWide ? 3 : 1);
            // The reverse amount negates the merged SumPaid: bills that paid 30 and 28.5 give
            // SumPaid 58.5, and -58.5 goes to decimal2.
            printer.writeln(ResUtils.getString(R.string.reverse_amount_index), ParseUtils.decimal2(-SumPaid));
            printer.setFont(1);

            // 底部
            printYunPosBottom(printBillList.get(0).yunPosResult, printer);

            printer.cut();
        } catch (Exception e) {
            // Any exception is rewrapped by buildFailed with only its message, so a failure on one
            // printer stops the loop in print(). Disconnect runs in finally even after a failed
            // connect.
            e.printStackTrace();
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }
}
