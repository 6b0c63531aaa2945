/*
 * Prints a takeout bill as a text ticket on each configured printer. The header carries delivery
 * time, bill id and creation time, followed by an optional remark. Items are listed under centred
 * headings, grouped by groupName when that gives any groups, or else by groupNumber as basket
 * headings. Printers that fail are collected, optionally saved through PrintTaskManager, and the
 * last MException is rethrown after every printer has been tried.
 */
package com.norrilio.model.service.template.passBill;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.PrintFontTypeEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.controller.manager.print.PrintTaskManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.IPrintTemplate;
import com.norrilio.model.service.template.entity.PrintBillItemVo;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;
import java.util.Map;

/**
 * 过单外卖打印模板
 *
 */
public class DefaultPassTakeoutTemplate implements IPrintTemplate {
    private PrintBillVo mPrintBill;

    public DefaultPassTakeoutTemplate(PrintBillVo printBill) {
        this.mPrintBill = printBill;
    }

    @Override
    public void print() throws MException {
        if (mPrintBill == null) {
            return;
        }
        if (CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
            return;
        }
        // Only the last exception is kept; failedList records every printer config that failed.
        MException exception = null;
        List<PrinterConfig> failedList = Lists.newArrayList();
        for (PrinterConfig printerConfig : mPrintBill.printerConfigList) {
            try {
                print(printerConfig,mPrintBill);
            } catch (MException e) {
                e.printStackTrace();
                exception = e;
                failedList.add(printerConfig);
            }
        }
        if (mPrintBill.saveToLocal){
            PrintTaskManager.getInstance().savePrintBill(mPrintBill,failedList, PrintTypeEnum.PASS_TAKEOUT.getId());
        }
        if (exception != null) {
            throw exception;
        }
    }

    private void print(PrinterConfig printerConfig, PrintBillVo printBill) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(printerConfig);
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }
        //字号
        int font = PrintFontTypeEnum.getFontById(CommonConfigCache.getPassFontType());
        boolean isUyghur = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());
        try {
            printer.connect();
            //标题部分
            printer.setFont(isUyghur ? 3 : 2);
            printer.writeCenter(printBill.title);
            printer.writeCenter(printBill.secondTitle);
            printer.setFont(1);
            printer.writeln(ResUtils.getString(R.string.delivery_time_format,printBill.deliveryTime));
            printer.writeln(ResUtils.getString(R.string.print_bill_id_format,printBill.billId));
            printer.writeln(ResUtils.getString(R.string.print_create_time_format, TimeUtils.getNoYearSecForUg(printBill.createTime)));
            printer.setFont(font);
            if (!CheckUtils.isEmpty(printBill.remark)) {
                printer.writeln(ResUtils.getString(R.string.print_remark_format,printBill.remark));
            }
            printer.setFont(1);
            printer.writeLine();
            printer.setFont(font);
            if (!CheckUtils.isEmpty(printBill.billItemList)) {
                // Items are first grouped by their groupName field; an empty result means no
                // usable group names, and the code falls back to numeric groups.
                Map<String, List<PrintBillItemVo>> tagMap = ParseUtils.parseToStringListMap(printBill.billItemList, "groupName");
                if (!CheckUtils.isEmpty(tagMap)) {
                    // Headings come out in the key order of the map ParseUtils returns, and each
                    // heading is printed in font 1 with its items below it in the configured font.
                    for (String key : tagMap.keySet()) {
                        printer.setFont(1);
                        printer.writeCenter(key, true);
                        printer.setFont(font);
                        for (PrintBillItemVo itemVo : tagMap.get(key)) {
                            printer.writeln(itemVo.name, " x" + ParseUtils.parseDouble(itemVo.quantity));
                        }
                    }
                } else {
                    // Numeric group keys are shown through the basket_format string, giving one
                    // basket heading per groupNumber.
                    Map<Integer, List<PrintBillItemVo>> numberMap = ParseUtils.parseToIntListMap(printBill.billItemList, "groupNumber");
                    for (Integer key : numberMap.keySet()) {
                        printer.setFont(1);
                        printer.writeCenter(ResUtils.getString(R.string.basket_format, key), true);
                        printer.setFont(font);
                        for (PrintBillItemVo itemVo : numberMap.get(key)) {
                            printer.writeln(itemVo.name, " x" + ParseUtils.parseDouble(itemVo.quantity));
                        }
                    }
                }
            }
            printer.cut();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during printing is rewrapped as a failed MException, so print()
            // records this printer and moves on to the next one.
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }
}
