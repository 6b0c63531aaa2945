/*
 * Prints one merged checkout ticket that covers several bills, sending it to every printer
 * configured on the first bill. The public print method repeats the ticket for each printer and
 * for the first bill's print count, placing the matching remark into the first bill before each
 * copy. The private print method first walks all bills to add up money, quantity, people and
 * per-rate tax totals, then writes a section per bill followed by a combined summary. Member
 * details, header, footer, tax name and the cash box flag come only from the first bill.
 */
package com.norrilio.model.service.template.mergeCheckout;

import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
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
import com.norrilio.util.UnitUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The first bill in the list acts as the lead bill: it supplies the printer configs, copy count,
 * remarks, member block and the header and footer content.
 */
public class DefaultMergeCheckoutTemplate extends BasePrintTemplate {
    /**
     * Held as given by the constructor; nothing is printed when it is empty.
     */
    private List<PrintBillVo> mPrintBillList;

    public DefaultMergeCheckoutTemplate(List<PrintBillVo> mPrintBillList) {
        this.mPrintBillList = mPrintBillList;
    }

    @Override
    public void print() throws MException {
        // Returns without printing when CheckUtils reports the list empty, so the private print
        // can rely on index 0 being present.
        if (CheckUtils.isEmpty(mPrintBillList)) {
            return;
        }
        // Only the first bill's printer configs are used, even if other bills carry their own.
        List<PrinterConfig> printerConfigList = mPrintBillList.get(0).printerConfigList;
        if (CheckUtils.isEmpty(printerConfigList)) {
            return;
        }
        PrintBillVo printBillVo = mPrintBillList.get(0);
        for (PrinterConfig config : printerConfigList) {
            // Each printer gets printCount copies, where printCount is taken from the first bill
            // alone.
            for (int i = 0; i < printBillVo.printCount; i++) {
                // Copy i uses the i-th remark; when that entry is empty the first bill keeps
                // whatever remark it already held, so copy 1 can reuse copy 0's remark.
                String remark = CommUtils.getStringListItem(printBillVo.remarkList, i);
                if (!CheckUtils.isEmpty(remark)) {
                    // Must run before the call below, because the private print reads the remark
                    // from the first bill rather than taking it as an argument.
                    printBillVo.remark = remark;
                }
                print(config, mPrintBillList);
            }
        }
    }

    /**
     * Builds and sends one complete ticket to one printer; the lookup failure below is thrown
     * before connecting, so no disconnect is attempted for it.
     */
    private void print(PrinterConfig config, List<PrintBillVo> mPrintBillList) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(config);
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }

        // Base body font, restored after each larger heading, remark or payment line.
        int font = 1;
        String printHead = BilingualTicketManager.getString(R.string.print_merge_checkout);
        double sumOfSubtotal = 0;
        double sumOfCoverCharge = 0;
        double sumOfServiceCharge = 0;
        double sumOfBalconyCharge = 0;
        double sumOfDiscount = 0;
        double sumOfPromote = 0;
        double sumOfCoupon = 0;
        double sumOfIntegralPay = 0;
        double sumOfFullZero = 0;
        double sumToPay = 0;
        double sumToPaid = 0;
        double sumOfGiveChange = 0;
        double sumOfQuantity = 0;
        int peopleCount = 0;
        boolean isMixPay = false;
        Map<String, TaxRateItem> taxRateMap = new HashMap<>();

        // Member, cash box, remark, tax name and repeat values are read once from the first bill
        // and reused for the whole ticket.
        String memberName = mPrintBillList.get(0).memberName;
        String memberPhone = mPrintBillList.get(0).memberPhone;
        String memberCard = mPrintBillList.get(0).memberCard;
        double memberBalance = mPrintBillList.get(0).memberBalance;
        double memberSubsidy = mPrintBillList.get(0).memberSubsidy;
        int memberPoints = mPrintBillList.get(0).memberPoints;
        int memberGrowthValue = mPrintBillList.get(0).memberGrowthValue;
        boolean isOpenCashBox = mPrintBillList.get(0).isOpenCashBox;
        String remark = mPrintBillList.get(0).remark;
        String taxName = mPrintBillList.get(0).taxName;
        boolean isRepeat = mPrintBillList.get(0).isRepeat;

        String printTitle = "";
        String paymentSubjects = "";
        // One pass over all bills adds up the summary figures and builds the joined title and
        // payment subject strings that are printed later.
        for (PrintBillVo vo : mPrintBillList) {
            printTitle += vo.secondTitle + "+";
            if (vo.isMixPayment) {
                isMixPay = true;
            }
            if (!CheckUtils.isEmpty(vo.SubjectName)) {
                paymentSubjects += vo.SubjectName + "、";
            }
            // The subtotal leaves out the amounts from the inherited tax helpers; for example a
            // consume of 100 with helper results 5 and 3 adds 92.
            sumOfSubtotal += vo.SumOfConsume - getPriceNotIncludeTax(vo) - getPriceIncludeTax(vo);
            sumOfCoverCharge += vo.coverCharge;
            sumOfServiceCharge += vo.SumOfService;
            sumOfBalconyCharge += vo.BalconyCost;
            sumOfDiscount += vo.SumForDiscount;
            sumOfPromote += vo.promoteActiveDiscount;
            // AtLeaseCost is summed apart from coupons, as each bill prints
            // AtLeaseCost on its own line.
            sumOfCoupon = sumOfCoupon + vo.couponAmount;
            sumOfIntegralPay += vo.AtLeaseCost;
            sumOfFullZero += vo.ReduceMantissa;
            sumToPay += vo.SumToPay;
            sumToPaid += vo.userPay;
            sumOfGiveChange += vo.SumOfCashBack;
            sumOfQuantity += getBillItemQuantity(vo.billItemList);
            peopleCount += vo.PeopleCount;

            //合计税率
            if (!CheckUtils.isEmpty(vo.taxRateItemJson)) {
                // The same JSON is parsed again when the bill's own section is printed further
                // down.
                List<TaxRateItem> taxRateItemList = JsonUtils.fromType(vo.taxRateItemJson, new TypeToken<List<TaxRateItem>>(){}.getType());
                if (!CheckUtils.isEmpty(taxRateItemList)) {
                    for (TaxRateItem item : taxRateItemList) {
                        // Items with the same type and rate from different bills share a key, for
                        // example type 1 with rate 0.06 gives "1_0.06", so their amounts and
                        // consumes are merged into one summary line.
                        String key = item.type + "_" + item.rate;
                        TaxRateItem taxRateItem = taxRateMap.get(key);
                        if (taxRateItem == null) {
                            taxRateItem = new TaxRateItem();
                            taxRateItem.amount = 0.0;
                            taxRateItem.consume = 0.0;
                            taxRateMap.put(key, taxRateItem);
                        }
                        // The running totals are rounded to two decimals after every addition, not
                        // only at the end.
                        taxRateItem.amount = UnitUtils.decimal2(taxRateItem.amount + item.amount);
                        taxRateItem.consume = UnitUtils.decimal2(taxRateItem.consume + item.consume);
                    }
                }
            }
        }
        // Drops the trailing "+", so titles A and B become "A+B"; the list is known to be
        // non-empty here, so the string has at least one character.
        printTitle = printTitle.substring(0, printTitle.length() - 1);
        if (!paymentSubjects.isEmpty()) {
            // The guard is needed because trimming an empty string by one character would throw.
            paymentSubjects = paymentSubjects.substring(0, paymentSubjects.length() - 1);
        }
        // Sums are rounded once after the loop to remove floating point drift from the additions;
        // quantity keeps three decimals instead of two.
        sumOfSubtotal = UnitUtils.decimal2(sumOfSubtotal);
        sumOfCoverCharge = UnitUtils.decimal2(sumOfCoverCharge);
        sumOfServiceCharge = UnitUtils.decimal2(sumOfServiceCharge);
        sumOfBalconyCharge = UnitUtils.decimal2(sumOfBalconyCharge);
        sumOfDiscount = UnitUtils.decimal2(sumOfDiscount);
        sumOfPromote = UnitUtils.decimal2(sumOfPromote);
        sumOfCoupon = UnitUtils.decimal2(sumOfCoupon);
        sumOfIntegralPay = UnitUtils.decimal2(sumOfIntegralPay);
        sumOfFullZero = UnitUtils.decimal2(sumOfFullZero);
        sumToPay = UnitUtils.decimal2(sumToPay);
        sumToPaid = UnitUtils.decimal2(sumToPaid);
        sumOfGiveChange = UnitUtils.decimal2(sumOfGiveChange);
        sumOfQuantity = UnitUtils.decimal3(sumOfQuantity);

        // True only when interfaceType is 6; it raises the heading and payment fonts and is passed
        // on to printTop and printBillItemList.
        boolean isChinese = config.interfaceType == 6;
        boolean isUg = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());
        // Connecting inside the try makes the finally block disconnect even when connect itself
        // fails.
        try {
            printer.connect();
            if (isOpenCashBox) {
                openCashBox(printer);
            }
            // The top and bottom extras are printed once, from the first bill's yunPosResult.
            printYunPosTop(mPrintBillList.get(0).yunPosResult, printer);
            printTop(mPrintBillList.get(0), printer, config, isChinese);
            // Headings use font 3 for the Chinese interface or the Uyghur language and font 2
            // otherwise, then fall back to the base font.
            printer.setFont(isChinese || isUg ? 3 : 2);
            // A reprint gets the repeat marker appended to the heading.
            if (isRepeat) {
                printer.writeCenter(printHead + "-" + ResUtils.getString(R.string.repeat));
            } else {
                printer.writeCenter(printHead);
            }
            printer.writeCenter(printTitle);
            printer.setFont(font);
            // Each bill gets its own section with identifiers, times, items and its own money
            // lines before the combined summary.
            for (PrintBillVo printBillVo : mPrintBillList) {
                printer.writeLine();
                // The tax name line appears only when the tax rate setting is on and this bill has
                // a tax name.
                if (CommUtils.isShowTaxRateSetting() && !CheckUtils.isEmpty(printBillVo.taxName)) {
                    printer.writeln(printBillVo.taxName + BilingualTicketManager.getStringIndex(R.string.print_tax_name) + ParseUtils.parseString(printBillVo.taxNo));
                }
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_bill_id) + printBillVo.billId);
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_create_time) + TimeUtils.getDateTimeNoSecForUg(printBillVo.createTime));
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_checkout_time) + TimeUtils.getDateTimeNoSecForUg(printBillVo.checkoutTime));
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_user) + printBillVo.userName);
                if (printBillVo.PeopleCount > 0) {
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_people_count) + printBillVo.PeopleCount);
                }
                // The remark shown here is the one read from the first bill, so the same remark
                // repeats in every bill's section.
                if (!CheckUtils.isEmpty(remark)) {
                    printer.setFont(isChinese || isUg ? 3 : 2);
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_remark) + remark);
                    printer.setFont(font);
                }
                printSeller(printer, printBillVo, config);
                printBillItemList(printer, printBillVo, config, isChinese);
                printer.writeLine();
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_goods_quantity), ParseUtils.parseDouble(getBillItemQuantity(printBillVo.billItemList)));
                // Uses the same tax-excluding formula as the summary subtotal, so the per-bill
                // lines add up to it before rounding.
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_subtotal), ParseUtils.decimal2(printBillVo.SumOfConsume - getPriceNotIncludeTax(printBillVo) - getPriceIncludeTax(printBillVo)));
                // Charges and deductions print only when positive; deductions go through
                // getMinusAmount.
                if (printBillVo.coverCharge > 0) {
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_cover_charge), ParseUtils.decimal2(printBillVo.coverCharge));
                }
                if (printBillVo.SumOfService > 0) {
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_service_cost), ParseUtils.decimal2(printBillVo.SumOfService));
                }
                if (printBillVo.BalconyCost > 0) {
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.balcony_cost), ParseUtils.decimal2(printBillVo.BalconyCost));
                }
                if (printBillVo.SumForDiscount > 0) {
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_discount), getMinusAmount(printBillVo.SumForDiscount));
                }
                if (printBillVo.promoteActiveDiscount > 0) {
                    // This bill's own promotion name is the label, while the summary uses one
                    // generic promote label.
                    printer.writeln(printBillVo.promoteActiveName, getMinusAmount(printBillVo.promoteActiveDiscount));
                }
                if (printBillVo.couponAmount > 0) {
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.coupon), getMinusAmount(printBillVo.couponAmount));
                }
                if (printBillVo.AtLeaseCost > 0) {
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.integral_pay), getMinusAmount(printBillVo.AtLeaseCost));
                }
                if (printBillVo.ReduceMantissa > 0) {
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_wipe_zero), getMinusAmount(printBillVo.ReduceMantissa));
                }

                //税
                if (!CheckUtils.isEmpty(printBillVo.taxRateItemJson)) {
                    List<TaxRateItem> taxRateItemList = JsonUtils.fromType(printBillVo.taxRateItemJson, new TypeToken<List<TaxRateItem>>(){}.getType());
                    if (!CheckUtils.isEmpty(taxRateItemList)) {
                        for (TaxRateItem item : taxRateItemList) {
                            // The rate is multiplied by 100 before formatting, so 0.06 shows as 6
                            // with a percent sign; the consume in brackets is left out when it is
                            // zero, and a price-not-included amount gets a leading "+".
                            printer.writeln(String.format("%s %s %s%s", ResUtils.getString(R.string.tax_amount),
                                            ParseUtils.parseDouble(item.rate * 100) + "%",
                                            ParseUtils.parseString(printBillVo.taxName),
                                            item.consume == 0 ? "" : "(" + ResUtils.getString(R.string.money_format, ParseUtils.parseDouble2(item.consume)) + ")"),
                                    TaxTypeEnum.PRICE_NOT_INCLUDE.getId() == item.type ? "+" + ParseUtils.decimal2(item.amount) : ParseUtils.decimal2(item.amount));
                        }
                    }
                }
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_total_cost), ParseUtils.decimal2(printBillVo.SumToPay));
            }
            // From here the summary prints the totals gathered in the first loop, using the same
            // order of lines as each bill section.
            printer.writeLine();
            // People are listed only when the combined count is positive.
            if (peopleCount > 0) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_people), String.valueOf(peopleCount));
            }
            printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_goods_quantity), ParseUtils.parseDouble(sumOfQuantity));
            printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_subtotal), ParseUtils.decimal2(sumOfSubtotal));
            if (sumOfCoverCharge > 0) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_cover_charge), ParseUtils.decimal2(sumOfCoverCharge));
            }
            if (sumOfServiceCharge > 0) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_service_cost), ParseUtils.decimal2(sumOfServiceCharge));
            }
            if (sumOfBalconyCharge > 0) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_balcony_cost), ParseUtils.decimal2(sumOfBalconyCharge));
            }
            if (sumOfDiscount > 0) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_discount), getMinusAmount(sumOfDiscount));
            }
            if (sumOfPromote > 0) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.promote), getMinusAmount(sumOfPromote));
            }
            if (sumOfCoupon > 0) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.coupon), getMinusAmount(sumOfCoupon));
            }
            if (sumOfIntegralPay > 0) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.integral_pay), getMinusAmount(sumOfIntegralPay));
            }
            if (sumOfFullZero > 0) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_wipe_zero), getMinusAmount(sumOfFullZero));
            }
            // 合计税
            List<TaxRateItem> taxRateItemList = CommUtils.parseToTaxRateItemList(taxRateMap);
            // The merged map is turned into a list here, and each line uses the first bill's tax
            // name rather than each bill's own.
            if (!CheckUtils.isEmpty(taxRateItemList)) {
                for (TaxRateItem item : taxRateItemList) {
                    String content = String.format("%s %s %s%s",
                            ResUtils.getString(R.string.tax_amount),
                            ParseUtils.parseDouble(item.rate * 100) + "%",
                            ParseUtils.parseString(taxName),
                            item.consume == 0 ? "" : "(" + ResUtils.getString(R.string.money_format, ParseUtils.parseDouble2(item.consume)) + ")");
                    printer.writeln(content, TaxTypeEnum.PRICE_NOT_INCLUDE.getId() == item.type ? "+" + ParseUtils.decimal2(item.amount) : ParseUtils.decimal2(item.amount));
                }
            }
            printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_total_cost), ParseUtils.decimal2(sumToPay));
            // The payment line is enlarged only for the Chinese interface, not for Uyghur.
            printer.setFont(isChinese ? 3 : 1);
            // The lookup uses the whole joined string, so a translated subject name appears only
            // when it matches one subject name; for example "A、B" from two bills prints as joined
            // unless it matches.
            MSubjectEnum paymentSubjectFm = MSubjectEnum.getMSubjectEnumByName(paymentSubjects);
            String paymentSubject = paymentSubjectFm != null ? BilingualTicketManager.getString(paymentSubjectFm.getNameResId()) : paymentSubjects;
            // When any bill used mixed payment the label becomes the mixed pay text; the amount is
            // the sum of every bill's userPay.
            printer.writeln(isMixPay ? BilingualTicketManager.getString(R.string.mix_pay) : paymentSubject, ParseUtils.decimal2(sumToPaid));
            printer.setFont(font);
            if (isMixPay) {
                // With mixed payment, the joined subject names follow on their own line.
                printer.writeln(paymentSubjects);
            }
            if (sumOfGiveChange > 0) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_cash_back), ParseUtils.decimal2(sumOfGiveChange));
            }
            // The member block is printed only when the first bill has a member name.
            if (!CheckUtils.isEmpty(memberName)) {
                printer.writeLine();
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_member), memberName);
                // Phone and card are passed through CommUtils masking helpers before printing.
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_phone), CommUtils.getStarPhone(memberPhone));
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_card), CommUtils.getStarText(memberCard));
                // The balance line shows the balance minus the subsidy, which gets its own line;
                // for example 120 with a subsidy of 20 prints 100 and then 20.
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_balance), ParseUtils.decimal2(memberBalance - memberSubsidy));
                if (memberSubsidy > 0) {
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.subsidy), ParseUtils.decimal2(memberSubsidy));
                }
                if (memberPoints > 0) {
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_points), String.valueOf(memberPoints));
                }
                if (memberGrowthValue > 0) {
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.growth_value), String.valueOf(memberGrowthValue));
                }
            }
            // Footer content comes from the first bill, and the paper is cut only after all
            // sections are written.
            printBottom(mPrintBillList.get(0), printer, config);
            printYunPosBottom(mPrintBillList.get(0).yunPosResult, printer);
            printer.cut();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure after the printer lookup, including an MException, is rethrown as a
            // failed MException carrying the original message.
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            // Always runs, so the connection is released on both success and failure.
            printer.disconnect();
        }
    }
}
