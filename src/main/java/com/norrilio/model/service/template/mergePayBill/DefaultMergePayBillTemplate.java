/*
 * Prints one combined checkout receipt for several bills on every printer configured for the first
 * bill. print() returns at once on an empty list, then calls the private print once per
 * PrinterConfig taken from the first bill. That call sums the money fields of all bills and opens
 * its own printer connection. It writes the shared header, a section per bill and then the
 * combined totals, and always disconnects in finally. The first bill also supplies the header
 * data, the QR code text and the store description, and a failure on one printer is rethrown, so
 * the remaining printers are skipped.
 */
package com.norrilio.model.service.template.mergePayBill;

import com.norrilio.R;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.PrintCustomContentEnum;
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
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * 默认合并买单打印模板
 */
public class DefaultMergePayBillTemplate extends BasePrintTemplate {

    /**
     * Bills to merge, in the order their sections are printed; the first element alone decides the
     * printers, header, QR code and store description.
     */
    private List<PrintBillVo> mPrintBillList;

    public DefaultMergePayBillTemplate(List<PrintBillVo> list) {
        mPrintBillList = list;
    }

    @Override
    public void print() throws MException {
        // A null or empty list prints nothing, which also guarantees that list.get(0) below
        // succeeds and that the private print always receives a non-empty list.
        if (CheckUtils.isEmpty(mPrintBillList))
            return;
        // Only the first bill's printer configs are used; configs carried by the other bills are
        // ignored.
        List<PrinterConfig> allPrinterConfig = mPrintBillList.get(0).printerConfigList;
        if (!CheckUtils.isEmpty(allPrinterConfig)) {
            for (PrinterConfig config : allPrinterConfig) {
                // Each config gets a complete receipt; an exception here propagates and the loop
                // never reaches later configs.
                print(config, mPrintBillList);
            }
        }
    }

    /**
     * Builds the whole receipt for one printer and needs a non-empty list. A null printer from the
     * factory is reported as PRINTER_NOT_FOUND before any connection is opened.
     */
    private void print(PrinterConfig config, List<PrintBillVo> list) throws MException {
        IPrinter iPrinter = PrinterFactory.newPrinter(config);
        if (iPrinter == null)
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);

        String title = ResUtils.getString(R.string.print_merge_pay_bill);      //合并买单
        String secondTitle = "";

        String qrCodeUrl = list.get(0).qrCodeUrl;
        String storeDesc = list.get(0).storeDesc;

        // Running totals across all bills, summed unrounded in the loop and passed through
        // UnitUtils.decimal2 (decimal3 for quantity) only once, after the loop.
        double allSumOfConsume = 0.00;         //合计
        double allCoverCharge = 0.00;          //人数台位费
        double allServiceCost = 0.00;          //全局服务费
        double allBalconyCost = 0.00;          //包房费
        double allSumForDiscount = 0.00;       //优惠
        double allReduceMantissa = 0.00;       //抹零
        double allSumToPay = 0.00;             //应付金额
        double goodsQuantity = 0.00;           //商品数量
        int allPeopleCount = 0;                //就餐人数

        for (PrintBillVo printBillVo : list) {
            // Every bill appends its second title followed by a plus sign, e.g. bills A1 and A2
            // give A1+A2+.
            secondTitle += printBillVo.secondTitle + "+";
            allSumOfConsume += printBillVo.SumOfConsume;
            allCoverCharge += printBillVo.coverCharge;
            allServiceCost += printBillVo.SumOfService;
            allBalconyCost += printBillVo.BalconyCost;
            allSumForDiscount += printBillVo.SumForDiscount;
            allReduceMantissa += printBillVo.ReduceMantissa;
            allSumToPay += printBillVo.SumToPay;
            allPeopleCount += printBillVo.PeopleCount;
            goodsQuantity += getBillItemQuantity(printBillVo.billItemList);
        }
        // Drops the trailing plus sign, turning A1+A2+ into A1+A2; the list is non-empty here, so
        // at least one character was appended.
        secondTitle = secondTitle.substring(0, secondTitle.length() - 1);
        allSumOfConsume = UnitUtils.decimal2(allSumOfConsume);
        allCoverCharge = UnitUtils.decimal2(allCoverCharge);
        allServiceCost = UnitUtils.decimal2(allServiceCost);
        allBalconyCost = UnitUtils.decimal2(allBalconyCost);
        allSumForDiscount = UnitUtils.decimal2(allSumForDiscount);
        allReduceMantissa = UnitUtils.decimal2(allReduceMantissa);
        allSumToPay = UnitUtils.decimal2(allSumToPay);
        goodsQuantity = UnitUtils.decimal3(goodsQuantity);

        // An interfaceType of 6 selects the small-font layout, which changes the font numbers
        // chosen below and is passed on to printTop and printBillItemList.
        boolean isSmallFont = config.interfaceType == 6;

        // When the system language id equals the Uyghur id, the titles use font 3, as they do on
        // small-font printers.
        boolean isUyghur = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());

        // Any exception between connect and cut, including an MException, reaches the caller as a
        // failure built from its message, and disconnect in finally runs even when connect itself
        // failed.
        try {
            // 连接打印机
            iPrinter.connect();
            // 打印头部
            printTop(list.get(0), iPrinter, config, isSmallFont);

            // Titles use font 3 on small-font printers or in Uyghur and font 2 otherwise; font 1
            // is restored right after them for the body.
            iPrinter.setFont(isSmallFont || isUyghur ? 3 : 2);
            iPrinter.writeCenter(title);
            iPrinter.writeCenter(secondTitle);
            iPrinter.setFont(1);

            // One section per bill, each opened by a divider line, with its own id, times, user,
            // seller, items and subtotals; each optional charge line appears only when that bill's
            // amount is positive.
            for (PrintBillVo printBillVo : list) {
                iPrinter.writeLine();
                iPrinter.writeln(ResUtils.getString(R.string.print_bill_id_format, printBillVo.billId));
                iPrinter.writeln(ResUtils.getString(R.string.print_create_time_format, TimeUtils.getDateTimeNoSecForUg(printBillVo.createTime)));
                iPrinter.writeln(ResUtils.getString(R.string.print_pay_time_format, TimeUtils.getDateTimeNoSecForUg(printBillVo.operateTime)));
                iPrinter.writeln(ResUtils.getString(R.string.print_user_format, printBillVo.userName));
                if (printBillVo.PeopleCount > 0)
                    iPrinter.writeln(ResUtils.getString(R.string.print_people_count_format, printBillVo.PeopleCount));
                printSeller(iPrinter, printBillVo, config);
                printBillItemList(iPrinter, printBillVo, config, isSmallFont);
                iPrinter.writeLine();
                // The per-bill quantity is recomputed from that bill's item list rather than read
                // from the running total.
                iPrinter.writeln(ResUtils.getString(R.string.goods_quantity_index), ParseUtils.parseDouble(getBillItemQuantity(printBillVo.billItemList)));
                iPrinter.writeln(ResUtils.getString(R.string.subtotal_index), ParseUtils.decimal2(printBillVo.SumOfConsume));
                if (printBillVo.SumOfService > 0)
                    iPrinter.writeln(ResUtils.getString(R.string.service_cost_index), ParseUtils.decimal2(printBillVo.SumOfService));
                if (printBillVo.coverCharge > 0)
                    iPrinter.writeln(ResUtils.getString(R.string.cover_charge_index), ParseUtils.decimal2(printBillVo.coverCharge));
                if (printBillVo.BalconyCost > 0)
                    iPrinter.writeln(ResUtils.getString(R.string.balcony_cost_index), ParseUtils.decimal2(printBillVo.BalconyCost));
                if (printBillVo.SumForDiscount > 0)
                    iPrinter.writeln(ResUtils.getString(R.string.discount_index), getMinusAmount(printBillVo.SumForDiscount));
                if (printBillVo.ReduceMantissa > 0)
                    iPrinter.writeln(ResUtils.getString(R.string.wipe_zero_index), getMinusAmount(printBillVo.ReduceMantissa));
                iPrinter.writeln(ResUtils.getString(R.string.total_cost_index), ParseUtils.decimal2(printBillVo.SumToPay));
            }
            // Combined block after the last bill: goods quantity and subtotal always print, while
            // the people count and each optional charge print only when positive.
            iPrinter.writeLine();
            if (allPeopleCount > 0)
                iPrinter.writeln(ResUtils.getString(R.string.merge_people_count_index), String.valueOf(allPeopleCount));
            iPrinter.writeln(ResUtils.getString(R.string.merge_goods_quantity_index), ParseUtils.parseDouble(goodsQuantity));
            iPrinter.writeln(ResUtils.getString(R.string.merge_subtotal_index), ParseUtils.decimal2(allSumOfConsume));
            if (allCoverCharge > 0)
                iPrinter.writeln(ResUtils.getString(R.string.merge_cover_charge_index), ParseUtils.decimal2(allCoverCharge));
            if (allServiceCost > 0)
                iPrinter.writeln(ResUtils.getString(R.string.merge_service_cost_index), ParseUtils.decimal2(allServiceCost));
            if (allBalconyCost > 0)
                iPrinter.writeln(ResUtils.getString(R.string.merge_balcony_cost_index), ParseUtils.decimal2(allBalconyCost));
            if (allSumForDiscount > 0)
                iPrinter.writeln(ResUtils.getString(R.string.merge_discount_index), getMinusAmount(allSumForDiscount));
            if (allReduceMantissa > 0)
                iPrinter.writeln(ResUtils.getString(R.string.merge_wipe_zero_index), getMinusAmount(allReduceMantissa));

            // Only the grand total switches to font 3 on small-font printers; font 1 is restored
            // for the footer.
            iPrinter.setFont(isSmallFont ? 3 : 1);
            iPrinter.writeln(ResUtils.getString(R.string.merge_total_cost_index), ParseUtils.decimal2(allSumToPay));
            iPrinter.setFont(1);

            // 打印二维码
            if (!CheckUtils.isEmpty(qrCodeUrl)) {
                // The QR code and its pay hint come from the first bill and are skipped when its
                // qrCodeUrl is empty.
                iPrinter.printCode(qrCodeUrl);
                iPrinter.writeCenter(ResUtils.getString(R.string.qr_code_pay_hint));
            }
            // 打印商家信息
            if (!CheckUtils.isEmpty(storeDesc) && PrintCustomContentEnum.hasStoreDesc(config.customContentList)) {
                // The store block needs both a non-empty description from the first bill and this
                // printer's custom content list enabling it.
                iPrinter.writeLine();
                iPrinter.writeCenter(getWelcome());
                iPrinter.nextLine();
                iPrinter.writeCenter(storeDesc);
            }
            // 打印结束
            iPrinter.cut();
        } catch (Exception e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            // 断开连接
            iPrinter.disconnect();
        }
    }
}
