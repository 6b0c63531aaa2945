/*
 * Prints a bill as a text ticket on each configured printer, printCount times per printer, with a
 * copy hint on every print after the first. Order-meal bills get a header with address, bill id,
 * time and user. Other bills get time, arrival time and people count. Items can be merged, shown
 * with or without an amount column, and followed by their set-meal children. A footer carries the
 * bill or source bill id, the user and the printer name. Failed printers are collected, optionally
 * saved through PrintTaskManager, and the last MException is rethrown.
 */
package com.norrilio.model.service.template.passBill;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.PrintCustomContentEnum;
import com.norrilio.constant.res.PrintFontTypeEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.controller.manager.print.PrintTaskManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.BasePrintTemplate;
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

/**
 * 过单打印模板
 */
public class DefaultPassBillTemplate extends BasePrintTemplate {

    private PrintBillVo mPrintBill;

    public DefaultPassBillTemplate(PrintBillVo printBill) {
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
        MException exception = null;
        List<PrinterConfig> failedList = Lists.newArrayList();
        for (PrinterConfig printerConfig : mPrintBill.printerConfigList) {
            try {
                // A printCount of zero or less prints nothing on this printer and does not mark it
                // as failed; i=0 is the original and every later pass is flagged as a copy.
                for (int i = 0; i < mPrintBill.printCount; i++) {
                    boolean copy = i != 0;
                    print(printerConfig, mPrintBill, copy);
                }
            } catch (MException e) {
                e.printStackTrace();
                exception = e;
                failedList.add(printerConfig);
            }
        }
        if (mPrintBill.saveToLocal) {
            PrintTaskManager.getInstance().savePrintBill(mPrintBill, failedList, PrintTypeEnum.PASS_BILL.getId());
        }
        if (exception != null) {
            throw exception;
        }
    }

    private void print(PrinterConfig printerConfig, PrintBillVo printBill, boolean copy) throws MException {
        // A new printer object is created, connected and disconnected for every copy.
        IPrinter printer = PrinterFactory.newPrinter(printerConfig);
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }
        //字号
        int font = PrintFontTypeEnum.getFontById(CommonConfigCache.getPassFontType());
        // setFont is the size for set-meal child rows, and font is the size for remarks and
        // top-level items.
        int setFont = PrintFontTypeEnum.getFontById(CommonConfigCache.getPassSetFontType());
        boolean isUyghur = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());
        try {
            printer.connect();
            //标题部分
            printer.setFont(isUyghur ? 3 : 2);
            // The repeat and copy hints are printed in the title font, ahead of the title.
            if (printBill.isRepeat) {
                printer.writeCenter(ResUtils.getString(R.string.repeat_ticket));
            }

            if (copy) {
                printer.writeCenter(ResUtils.getString(R.string.print_copy_hint));
            }

            // In the order-meal header only the title uses the large font; the second title and
            // the detail lines drop to font 1, and the address is raised to font 2.
            if (printBill.isOrderMeal) {
                printer.writeCenter(printBill.title);

                printer.setFont(1);
                printer.writeCenter(printBill.secondTitle);
                if (!CheckUtils.isEmpty(printBill.address)) {
                    printer.setFont(2);
                    printer.writeln(ResUtils.getString(R.string.address_index) + printBill.address);
                    printer.setFont(1);
                }
                printer.writeln(ResUtils.getString(R.string.print_bill_id_format, printBill.billId));
                printer.writeln(ResUtils.getString(R.string.print_create_time_format, TimeUtils.getNoYearSecForUg(printBill.operateTime)));
                printer.writeln(ResUtils.getString(R.string.print_user_format, printBill.userName));

                // A single remark takes priority over remarkList; the list prints, one line per
                // entry, only when remark is empty.
                if (!CheckUtils.isEmpty(printBill.remark)) {
                    printer.setFont(font);
                    printer.writeln(ResUtils.getString(R.string.print_remark_format, printBill.remark));
                } else if (!CheckUtils.isEmpty(printBill.remarkList)) {
                    printer.setFont(font);
                    for (String remark : printBill.remarkList) {
                        printer.writeln(ResUtils.getString(R.string.print_remark_format, remark));
                    }
                }
            } else {
                printer.writeCenter(printBill.title);
                printer.writeCenter(printBill.secondTitle);

                printer.setFont(1);
                printer.writeln(ResUtils.getString(R.string.print_create_time_format, TimeUtils.getNoYearSecForUg(printBill.operateTime)));
                // Arrival time is printed only when present, and people count only when it is
                // positive.
                if (!CheckUtils.isEmpty(printBill.ArriveTime)) {
                    printer.writeln(ResUtils.getString(R.string.print_arrive_time_format, TimeUtils.getNoYearSecForUg(printBill.ArriveTime)));
                }
                if (printBill.PeopleCount > 0) {
                    printer.writeln(ResUtils.getString(R.string.print_people_count_format,printBill.PeopleCount));
                }
                if (!CheckUtils.isEmpty(printBill.remark)) {
                    printer.setFont(font);
                    printer.writeln(ResUtils.getString(R.string.print_remark_format, printBill.remark));
                } else if (!CheckUtils.isEmpty(printBill.remarkList)) {
                    printer.setFont(font);
                    for (String remark : printBill.remarkList) {
                        printer.writeln(ResUtils.getString(R.string.print_remark_format, remark));
                    }
                }
            }
            printer.setFont(1);
            printer.writeLine();
            // The merge step receives the shared bill object itself, and the rows below read
            // printBill.billItemList back from it, so whatever it does to the list is also seen by
            // later copies and printers.
            if (PrintCustomContentEnum.has(printerConfig.customContentList, PrintCustomContentEnum.GOODS_MERGE)) {
                mergeBillItemList(printBill);
            }
            if (!CheckUtils.isEmpty(printBill.billItemList)) {
                // With the amount switch on, a header row and three columns (name, quantity,
                // amount) use the base class's GOODS_WIDTH and GOODS_ALIGN; set-meal children show
                // "-" in place of an amount.
                if (CommonConfigCache.passPrintAmountSwitch()) {
                    printer.setFont(1);
                    printer.writeln(ResUtils.getStringArray(R.array.print_goods), GOODS_WIDTH, GOODS_ALIGN);
                    printer.writeLineChild();

                    for (PrintBillItemVo itemVo : printBill.billItemList) {
                        printer.setFont(font);
                        printer.writeln(new String[]{getMenuName(printBill,itemVo.name), "x" + ParseUtils.parseDouble(itemVo.quantity),
                                ParseUtils.parseDouble(itemVo.amount)}, GOODS_WIDTH, GOODS_ALIGN);
                        //套餐子项
                        if (!CheckUtils.isEmpty(itemVo.setBillItemList)) {
                            for (PrintBillItemVo setItemVo : itemVo.setBillItemList) {
                                printer.setFont(setFont);
                                printer.writeln(new String[]{setItemVo.name, "x" + ParseUtils.parseDouble(setItemVo.quantity),
                                        "-"}, GOODS_WIDTH, GOODS_ALIGN);
                            }
                        }
                        printer.setFont(1);
                        printer.writeLineChild();
                    }
                } else {
                    // With the amount switch off, rows have only two columns: name and quantity.
                    for (PrintBillItemVo itemVo : printBill.billItemList) {
                        printer.setFont(font);
                        printer.writeln(getMenuName(printBill,itemVo.name), "x" + ParseUtils.parseDouble(itemVo.quantity));
                        //套餐子项
                        if (!CheckUtils.isEmpty(itemVo.setBillItemList)) {
                            for (PrintBillItemVo setItemVo : itemVo.setBillItemList) {
                                printer.setFont(setFont);
                                printer.writeln(setItemVo.name, " x" + ParseUtils.parseDouble(setItemVo.quantity));
                            }
                        }
                        printer.setFont(1);
                        printer.writeLineChild();
                    }
                }
            }

            //打印合单原账单
            if (printBill.isJoinTable) {
                printer.writeln(ResUtils.getString(R.string.print_src_bill_id_format, printBill.billId));
            } else {
                printer.writeln(ResUtils.getString(R.string.print_bill_id_format, printBill.billId));
            }

            printer.writeln(ResUtils.getString(R.string.print_user_format, printBill.userName));
            // The printer name line is printed only when the config has a non-empty name.
            if (!CheckUtils.isEmpty(printerConfig.printerName)) {
                printer.writeln(ResUtils.getString(R.string.terminal_index) + printerConfig.printerName);
            }
            printer.cut();
        } catch (Exception e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }

    /**
     * Adds the back_index string in front of the name when printPartType is 2, and returns the
     * name unchanged for any other value.
     */
    private String getMenuName(PrintBillVo bill,String menuName){
        if (bill.printPartType ==2){
            //退菜都加个备注
            return ResUtils.getString(R.string.back_index) + menuName;
        }
        return menuName;
    }

}
