/*
 * Prints the front-desk order ticket for one bill, with customer, delivery and payment details, on
 * each configured printer. print() walks the bill's printer configs and, for each one, calls the
 * private print printCount times, with each call opening and closing its own printer connection.
 * The private print writes the header, title, customer lines, items, fee and discount breakdown,
 * payment line and times, then the shared footer and a cut. Labels for the totals come from
 * BilingualTicketManager, while customer and time labels use ResUtils. The three font helpers map
 * the configured takeout font settings to values suited to the printer type.
 */
package com.norrilio.model.service.template.orderMeal;

import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.manager.BilingualTicketManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.model.service.template.entity.PrintBillItemVo;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

public class DefaultFrontOrderMealTemplate extends BasePrintTemplate {

    /**
     * Bill to print; it also carries the printer configs, the copy count and every field shown on
     * the ticket.
     */
    private PrintBillVo mPrintBill;

    public DefaultFrontOrderMealTemplate(PrintBillVo vo) {
        mPrintBill = vo;
    }

    @Override
    public void print() throws MException {
        // A null bill, or one without printer configs, prints nothing.
        if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList))
            return;
        // Copies per printer; a zero or negative count prints nothing. Copies go out printer by
        // printer, e.g. printers A and B with a count of 2 print A, A, B, B.
        int count = mPrintBill.printCount;
        for (PrinterConfig config : mPrintBill.printerConfigList) {
            for (int i = 0; i < count; i++) {
                // An exception from any copy propagates and stops all remaining copies and
                // printers.
                print(config, mPrintBill);
            }
        }
    }

    /**
     * 每一张小票一个打印机连接
     */
    private void print(PrinterConfig config, PrintBillVo printBillVo) throws MException {
        // A null result from the factory is reported as PRINTER_NOT_FOUND before any connection
        // attempt.
        IPrinter iPrinter = PrinterFactory.newPrinter(config);
        if (iPrinter == null)
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);

        int interfaceType = config.interfaceType;
        // An interfaceType of 6 selects the small-font variant of the payment line and is passed
        // to printTop and printBillItemList.
        boolean isSmallFont = interfaceType == 6;

        try {
            // 连接打印机
            iPrinter.connect();

            // 打印头部
            printTop(printBillVo, iPrinter, config, isSmallFont);

            // 补打
            iPrinter.setFont(2);
            // A reprinted ticket gets a marker line above the title, and both are written in font
            // 2.
            if (printBillVo.isRepeat)
                iPrinter.writeCenter(ResUtils.getString(R.string.repeat_ticket));

            // 标题
            iPrinter.writeCenter(printBillVo.title);
            iPrinter.setFont(1);
            // 分割线
            iPrinter.writeLine();

            //地址(外卖专有)
            if (!CheckUtils.isEmpty(printBillVo.address)) {
                // Only the address line uses font 2; font 1 is set again afterwards, whether or
                // not an address was printed.
                iPrinter.setFont(2);
                iPrinter.writeln(ResUtils.getString(R.string.address_index) + printBillVo.address);
            }
            iPrinter.setFont(1);
            // 联系人(外卖专有)
            iPrinter.writeln(ResUtils.getString(R.string.name_index2) + printBillVo.fullName);
            // 电话
            iPrinter.writeln(ResUtils.getString(R.string.phone_index2) + CommUtils.getStarPhone(printBillVo.mobile));

            //桌台+就餐方式
            iPrinter.writeln(ResUtils.getString(R.string.meal_index) + printBillVo.secondTitle);

            //取货码
            if (!CheckUtils.isEmpty(printBillVo.consumeCode))
                iPrinter.writeln(ResUtils.getString(R.string.consume_code_index) + printBillVo.consumeCode);

            // 整单备注
            if (!CheckUtils.isEmpty(printBillVo.remark)) {
                iPrinter.writeln(ResUtils.getString(R.string.remark_index) + printBillVo.remark);
            }

            // 打印订单
            printBillItemList(iPrinter, printBillVo, config, isSmallFont);

            // 分割线
            iPrinter.writeLine();
            //总数量
            iPrinter.writeln(BilingualTicketManager.getStringIndex(R.string.print_goods_quantity), ParseUtils.parseDouble(getBillItemQuantity(printBillVo.billItemList)));
            // 菜品金额
            double amount = printBillVo.SumOfConsume - getPriceNotIncludeTax(printBillVo) - getPriceIncludeTax(printBillVo);
            // The subtotal takes both tax amounts out of SumOfConsume, e.g. 100.00 consumed with
            // 5.00 from getPriceNotIncludeTax and 3.00 from getPriceIncludeTax gives 92.00.
            iPrinter.writeln(BilingualTicketManager.getStringIndex(R.string.print_subtotal), ParseUtils.decimal2(amount));

            // 包装费
            if (printBillVo.packageFee > 0) {
                iPrinter.writeln(BilingualTicketManager.getStringIndex(R.string.print_package_fee), ParseUtils.decimal2(printBillVo.packageFee));
            }
            // 配送费
            if (printBillVo.shippingFee > 0) {
                iPrinter.writeln(BilingualTicketManager.getStringIndex(R.string.print_delivery_fee), ParseUtils.decimal2(printBillVo.shippingFee));
            }
            //折扣信息
            if (printBillVo.billDiscountConfig != null) {
                // When a discount breakdown exists, each part prints on its own deduction line
                // whenever it is non-zero, negative values included because the test is != 0.
                // Without a breakdown, only a positive SumForDiscount prints, as a single line.
                if (printBillVo.billDiscountConfig.singleDiscountAmount != 0)
                    iPrinter.writeln(BilingualTicketManager.getStringIndex(R.string.print_single_discount), getMinusAmount(printBillVo.billDiscountConfig.singleDiscountAmount));
                if (printBillVo.billDiscountConfig.categoryDiscountAmount != 0)
                    iPrinter.writeln(BilingualTicketManager.getStringIndex(R.string.print_category_discount), getMinusAmount(printBillVo.billDiscountConfig.categoryDiscountAmount));
                if (printBillVo.billDiscountConfig.billDiscountAmount != 0)
                    iPrinter.writeln(BilingualTicketManager.getStringIndex(R.string.print_bill_discount), getMinusAmount(printBillVo.billDiscountConfig.billDiscountAmount));
                if (printBillVo.billDiscountConfig.memberDiscountAmount != 0)
                    iPrinter.writeln(BilingualTicketManager.getStringIndex(R.string.print_member_discount), getMinusAmount(printBillVo.billDiscountConfig.memberDiscountAmount));
                if (printBillVo.billDiscountConfig.qrOrderDiscountAmount != 0)
                    iPrinter.writeln(BilingualTicketManager.getStringIndex(ResTemplate.qr_order_discount.resId()), getMinusAmount(printBillVo.billDiscountConfig.qrOrderDiscountAmount));
            } else if (printBillVo.SumForDiscount > 0)
                iPrinter.writeln(BilingualTicketManager.getStringIndex(R.string.print_discount), getMinusAmount(printBillVo.SumForDiscount));
            // 优惠活动
            if (printBillVo.promoteActiveDiscount > 0) {
                // The promotion line uses the promotion's own name as its label instead of a
                // resource string.
                iPrinter.writeln(printBillVo.promoteActiveName, getMinusAmount(printBillVo.promoteActiveDiscount));
            }
            // 优惠券
            if (printBillVo.couponAmount > 0) {
                iPrinter.writeln(BilingualTicketManager.getStringIndex(R.string.coupon), getMinusAmount(printBillVo.couponAmount));
            }
            // 会员积分抵扣
            if (printBillVo.AtLeaseCost > 0) {
                iPrinter.writeln(BilingualTicketManager.getStringIndex(R.string.integral_pay), getMinusAmount(printBillVo.AtLeaseCost));
            }
            // 抹零
            if (printBillVo.ReduceMantissa > 0) {
                iPrinter.writeln(BilingualTicketManager.getStringIndex(R.string.print_wipe_zero), getMinusAmount(printBillVo.ReduceMantissa));
            }
            //应付
            iPrinter.writeln(BilingualTicketManager.getStringIndex(R.string.print_total_cost), ParseUtils.decimal2(printBillVo.SumToPay));
            // The payment line uses font 3 on small-font printers and font 1 otherwise; font 1 is
            // reset only when that line is actually written.
            iPrinter.setFont(isSmallFont ? 3 : 1);
            MSubjectEnum subjectEnum = MSubjectEnum.getMSubjectEnumByName(printBillVo.SubjectName);
            // A subject name that maps to a known enum is shown through its bilingual resource. An
            // unknown name is printed as stored, and an empty result skips the payment line.
            String subjectName = subjectEnum != null ? BilingualTicketManager.getString(subjectEnum.getNameResId()) : printBillVo.SubjectName;
            if (!CheckUtils.isEmpty(subjectName)) {
                // A mixed payment shows the mix-pay label next to userPay, with the stored
                // SubjectName written on its own line below.
                iPrinter.writeln(printBillVo.isMixPayment ? BilingualTicketManager.getString(R.string.mix_pay) : subjectName, ParseUtils.decimal2(printBillVo.userPay));
                iPrinter.setFont(1);
            }
            if (printBillVo.isMixPayment) {
                iPrinter.writeln(printBillVo.SubjectName);
            }
            // 分割线
            iPrinter.writeLine();
            // Send and print times always appear, formatted by TimeUtils.getDateTimeNoSec; the
            // completion time appears only when completeTime is non-empty.
            iPrinter.writeln(ResUtils.getString(R.string.send_bill_index) + TimeUtils.getDateTimeNoSec(printBillVo.createTime));
            iPrinter.writeln(ResUtils.getString(R.string.print_index) + TimeUtils.getDateTimeNoSec(printBillVo.operateTime));
            if (!CheckUtils.isEmpty(printBillVo.completeTime))
                iPrinter.writeln(ResUtils.getString(R.string.compared_index) + TimeUtils.getDateTimeNoSec(printBillVo.completeTime));
            // 打印尾部
            printBottom(printBillVo, iPrinter, config);
            // 打印结束
            iPrinter.cut();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception is rethrown as a failure built from its message, and disconnect in
            // finally runs even if connect failed.
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            // 断开连接
            iPrinter.disconnect();
        }
    }

    private String[] parseToArray(PrintBillItemVo itemVo) {
        // Builds a three-column row: the item name, the quantity from ParseUtils.parseDouble
        // wrapped as (x...), and the amount from ParseUtils.decimal2.
        return new String[]{itemVo.name, String.format("(x%s)", ParseUtils.parseDouble(itemVo.quantity)), ParseUtils.decimal2(itemVo.amount)};
    }

    /**
     * A positive configured remark font is used as is on small-font printers, while elsewhere a
     * value of 3 is lowered to 2. An unset or non-positive setting falls back to 2.
     */
    private int getRemarkFont(boolean isSmallFont) {
        Integer remarkFont = CommonConfigCache.takeoutRemarkFont();
        if (remarkFont != null && remarkFont > 0) {
            if (isSmallFont)
                return remarkFont;
            else
                return remarkFont == 3 ? 2 : remarkFont;
        }
        return 2;
    }

    /**
     * Uses the same mapping for the menu font, but the fallback is 3 on small-font printers and 1
     * otherwise; a configured 3 on a regular printer gives 2.
     */
    private int getMenuFont(boolean isSmallFont) {
        Integer menuFont = CommonConfigCache.takeoutMenuFont();
        if (menuFont != null && menuFont > 0) {
            if (isSmallFont)
                return menuFont;
            else
                return menuFont == 3 ? 2 : menuFont;
        }
        return isSmallFont ? 3 : 1;
    }

    /**
     * Uses the same mapping for the address font, with a fallback of 2 for unset or non-positive
     * settings.
     */
    private int getAddressFont(boolean isSmallFont) {
        Integer addressFont = CommonConfigCache.takeoutAddressFont();
        if (addressFont != null && addressFont > 0) {
            if (isSmallFont)
                return addressFont;
            else
                return addressFont == 3 ? 2 : addressFont;
        }
        return 2;
    }

}
