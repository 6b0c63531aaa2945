/*
 * Prints a part bill on every configured printer and optionally saves the job with the printers
 * that failed. print() sends each copy to each printer and routes it either to a text ticket
 * layout (printTicket) or to rendered label images (printTagV2), depending on the printer's
 * interface type. Both paths build their own IPrinter from the PrinterConfig, connect, write, and
 * disconnect in a finally block. Any exception is turned into an MException, and the last one is
 * rethrown only after all printers have been tried and the bill has been saved.
 */
package com.norrilio.model.service.template.partBill;

import android.graphics.Bitmap;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.PrintFontTypeEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.constant.res.PrinterInterfaceTypeEnum;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.manager.LabelSettingManager;
import com.norrilio.controller.manager.print.PrintTaskManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.model.service.template.entity.PrintBillItemVo;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.support.labelTemplate.LabelData;
import com.norrilio.support.labelTemplate.LabelTemplateManager;
import com.norrilio.support.labelTemplate.LabelTypeEnum;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ViewUtils;

import java.util.List;

/**
 * Print template for part bills; all output comes from the PrintBillVo passed to the constructor.
 */
public class DefaultPartBillTemplate extends BasePrintTemplate {

    /**
     * Bill to print; may be null, in which case print() does nothing.
     */
    private PrintBillVo mPrintBill;

    public DefaultPartBillTemplate(PrintBillVo printBill) {
        mPrintBill = printBill;
    }

    /**
     * Tries every printer even if an earlier one fails, so one offline printer does not block the
     * others. With three printers where only the second throws, the first and third still print,
     * errorConfigList holds the second, and its exception is thrown after saving. If several fail,
     * only the last exception is rethrown. A printCount of zero or less prints nothing but still
     * saves when saveToLocal is set.
     */
    @Override
    public void print() throws MException {
        if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
            return;
        }
        MException mException = null;
        List<PrinterConfig> errorConfigList = Lists.newArrayList();
        for (PrinterConfig printerConfig : mPrintBill.printerConfigList) {
            try {
                for (int i = 0; i < mPrintBill.printCount; i++) {
                    // Only copies after the first are marked as repeats, so the copy hint is
                    // printed from the second copy on.
                    boolean isRepeat = i != 0;
                    print(printerConfig, mPrintBill, isRepeat);
                }
            } catch (MException e) {
                e.printStackTrace();
                mException = e;
                errorConfigList.add(printerConfig);
            }
        }
        // Saving happens before the rethrow so that a failed job is still recorded together with
        // the printers that failed.
        if (mPrintBill.saveToLocal) {
            PrintTaskManager.getInstance().savePrintBill(mPrintBill, errorConfigList, PrintTypeEnum.PART_BILL.getId());
        }
        if (mException != null) {
            throw mException;
        }
    }

    /**
     * Picks the output format from the printer's interface type. Label printers ignore isRepeat,
     * so each of the printCount copies prints the full set of labels again without a copy marker.
     */
    private void print(PrinterConfig printerConfig, PrintBillVo printBill, boolean isRepeat) throws MException {
        if (PrinterInterfaceTypeEnum.isTagPrinter(printerConfig.interfaceType)) {
            printTagV2(printerConfig, printBill);
        } else {
            printTicket(printerConfig, printBill, isRepeat);
        }
    }

    /**
     * Lays out a text ticket in three parts: a header, a list of item lines, and a footer. The
     * item font comes from the part-font config, while most other text switches between fonts 1, 2
     * and 3. Each setFont call affects every later write until the next call, so the order of
     * these calls decides how each line looks.
     */
    private void printTicket(PrinterConfig printerConfig, PrintBillVo printBill, boolean isRepeat) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(printerConfig);
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }
        int font = PrintFontTypeEnum.getFontById(CommonConfigCache.getPartFontType());
        // Uyghur output uses the larger font 3 for the title area and gets an extra closing line
        // on hurry bills.
        boolean isUg = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());
        try {
            printer.connect();
            // For hurry bills, the repeat marker, copy hint and title are always in font 2, and
            // only the text after them switches to font 3 for Uyghur. Other bills print all of
            // these in font 3 for Uyghur.
            if (CheckUtils.isEquals(printBill.printType, PrintTypeEnum.HURRY_BILL.getId())) {
                printer.setFont(2);
                // printBill.isRepeat marks a reprinted bill, while the isRepeat parameter marks an
                // extra copy within this job, so both lines can appear together.
                if (printBill.isRepeat) {
                    printer.writeCenter(ResUtils.getString(R.string.repeat_ticket));
                }
                if (isRepeat) {
                    printer.writeCenter(ResUtils.getString(R.string.print_copy_hint));
                }
                printer.writeCenter(printBill.title);
                printer.setFont(isUg ? 3 : 2);
            } else {
                printer.setFont(isUg ? 3 : 2);
                if (printBill.isRepeat) {
                    printer.writeCenter(ResUtils.getString(R.string.repeat_ticket));
                }
                if (isRepeat) {
                    printer.writeCenter(ResUtils.getString(R.string.print_copy_hint));
                }
                printer.writeCenter(printBill.title);
            }

            // Order-meal bills print the bill id, create time and user in the header. Other bills
            // print the create time and, when they are present, the arrival time and a people
            // count above zero.
            if (printBill.isOrderMeal) {
                printer.setFont(1);
                printer.writeCenter(printBill.secondTitle);
                // The address is printed in font 2, then the font goes back to 1 for the remaining
                // header lines.
                if (!CheckUtils.isEmpty(printBill.address)) {
                    printer.setFont(2);
                    printer.writeln(ResUtils.getString(R.string.address_index) + printBill.address);
                    printer.setFont(1);
                }
                printer.writeln(ResUtils.getString(R.string.print_bill_id_format, printBill.billId));
                printer.writeln(ResUtils.getString(R.string.print_create_time_format, TimeUtils.getNoYearSecForUg(printBill.operateTime)));
                printer.writeln(ResUtils.getString(R.string.print_user_format, printBill.userName));
            } else {
                printer.writeCenter(printBill.secondTitle);
                printer.setFont(1);
                printer.writeln(ResUtils.getString(R.string.print_create_time_format, TimeUtils.getNoYearSecForUg(printBill.operateTime)));
                if (!CheckUtils.isEmpty(printBill.ArriveTime)) {
                    printer.writeln(ResUtils.getString(R.string.print_arrive_time_format, TimeUtils.getNoYearSecForUg(printBill.ArriveTime)));
                }

                if (printBill.PeopleCount > 0) {
                    printer.writeln(ResUtils.getString(R.string.print_people_count_format, printBill.PeopleCount));
                }
            }
            printer.writeLine();

            if (!CheckUtils.isEmpty(printBill.billItemList)) {
                // The reason line is taken only from the first item's remark. Remarks on the other
                // items are not printed here.
                PrintBillItemVo billItemVo = printBill.billItemList.get(0);
                String remark = billItemVo.remark;
                if (!CheckUtils.isEmpty(remark)) {
                    printer.writeln(ResUtils.getString(R.string.reason_index) + remark);
                    printer.writeLine();
                }

                printer.setFont(font);
                // A single bill remark takes precedence over remarkList, so the list is printed
                // only when remark is empty.
                if (!CheckUtils.isEmpty(printBill.remark)) {
                    printer.writeln(ResUtils.getString(R.string.remark_index) + printBill.remark);
                    printer.setFont(1);
                    printer.writeLine();
                } else if (!CheckUtils.isEmpty(printBill.remarkList)) {
                    for (String r : printBill.remarkList) {
                        printer.writeln(ResUtils.getString(R.string.print_remark_format, r));
                    }
                    printer.setFont(1);
                    printer.writeLine();
                }

                // With the amount switch on, items are printed as a three-column table of name,
                // quantity and two-decimal amount, using the base class column widths and
                // alignment. Set components reuse the table but show "-" in the amount column.
                if (CommonConfigCache.partPrintAmountSwitch()) {
                    printer.setFont(1);
                    printer.writeln(ResUtils.getStringArray(R.array.print_goods), GOODS_WIDTH, GOODS_ALIGN);
                    printer.writeLineChild();
                    for (PrintBillItemVo item : printBill.billItemList) {
                        printer.setFont(font);
                        printer.writeln(new String[]{getMenuName(printBill, item.name),
                                        "x" + ParseUtils.parseDouble(item.quantity),
                                        ParseUtils.decimal2(item.amount)},
                                GOODS_WIDTH, GOODS_ALIGN);
                        if (!CheckUtils.isEmpty(item.setBillItemList)) {
                            printer.setFont(1);
                            for (PrintBillItemVo setItem : item.setBillItemList) {
                                printer.writeln(new String[]{setItem.name, "x" + ParseUtils.parseDouble(setItem.quantity), "-"},
                                        GOODS_WIDTH, GOODS_ALIGN);
                            }
                        }
                        printer.setFont(1);
                        printer.writeLineChild();
                    }
                } else {
                    // Without the amount switch, each item is printed as a name and quantity pair
                    // with no amount.
                    for (PrintBillItemVo item : printBill.billItemList) {
                        printer.setFont(font);
                        printer.writeln(getMenuName(printBill, item.name), " x" + ParseUtils.parseDouble(item.quantity));
                        if (!CheckUtils.isEmpty(item.setBillItemList)) {
                            printer.setFont(1);
                            for (PrintBillItemVo setItem : item.setBillItemList) {
                                printer.writeln(setItem.name, " x" + ParseUtils.parseDouble(setItem.quantity));
                            }
                        }
                        // Font 1 is reset after every item so the separator line and the next set
                        // components do not use the item font.
                        printer.setFont(1);
                        printer.writeLineChild();
                    }
                }
            }
            // The bill id and user are printed again in the footer, so order-meal tickets show
            // them twice.
            printer.writeln(ResUtils.getString(R.string.print_bill_id_format, printBill.billId));
            printer.writeln(ResUtils.getString(R.string.print_user_format, printBill.userName));
            if (!CheckUtils.isEmpty(printerConfig.printerName)) {
                printer.writeln(ResUtils.getString(R.string.terminal_index)
                        + printerConfig.printerName);
            }
            // Adds a fixed centered line in font 3, only for Uyghur hurry bills.
            if (isUg && CheckUtils.isEquals(printBill.printType, PrintTypeEnum.HURRY_BILL.getId())) {
                printer.setFont(3);
                printer.writeCenter("(\u062a\u06d5\u0643\u0631\u0627\u0631 \u0642\u0648\u0631\u06c7\u0645\u0627 \u0642\u0648\u0631\u06c7\u0645\u0627\u06ad)");
                printer.setFont(1);
            }
            // The cut is the last step inside try. If any earlier write throws, the ticket is not
            // cut, but disconnect still runs in finally.
            printer.cut();
        } catch (Exception e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }

    /**
     * Older label path that writes label text directly instead of rendering a bitmap, and
     * reconnects the printer for every label.
     */
    @Deprecated
    private void printTag(IPrinter printer, PrintBillVo printBill) throws MException {
        PrintBillItemVo billItem = !CheckUtils.isEmpty(printBill.billItemList) ?
                printBill.billItemList.get(0) : null;
        if (billItem == null) {
            LogUtils.d("billItem is null, return now...");
            return;
        }
        // Items whose MenuSetType is 1 produce no label.
        if (billItem.MenuSetType == 1) {
            LogUtils.d("billItem is main set, return now...");
            return;
        }
        try {
            for (int i = 0; i < billItem.quantity; i++) {
                printer.setLargeAdaptiveWidth(true);
                printer.connect();
                printer.setFont(1);
                printer.writeln(printBill.secondTitle,
                        String.format("[%s/%s]", ParseUtils.parseDouble(billItem.partMenuIndex - billItem.quantity + i + 1),
                                ParseUtils.parseDouble(printBill.totalPartMenuCount)));
                printer.setFont(3);
                printer.writeln(billItem.goodsName);
                printer.setFont(1, true);

                String taste = "";
                if (!CheckUtils.isEmpty(billItem.goodsTaste)) {
                    taste = String.format("[%s]", billItem.goodsTaste);
                }
                if (!CheckUtils.isEmpty(billItem.unitName) && !CheckUtils.isEquals(ResUtils.getString(R.string.copies), billItem.unitName)) {
                    // The unit is added only when it differs from the copies resource string. A
                    // space is inserted only when a taste bracket already precedes it.
                    taste += String.format(CheckUtils.isEmpty(taste) ? "[%s]" : " [%s]", billItem.unitName);
                }
                if (!CheckUtils.isEmpty(taste)) {
                    printer.writeln(taste);
                }

                printer.writeln(ResUtils.getString(R.string.tag_print_price_format,
                        ParseUtils.parseDouble(billItem.goodsPrice),
                        ParseUtils.parseDouble(billItem.goodsDiscountPrice)));
                printer.writeln(TimeUtils.getDateTimeNoSec(printBill.operateTime));

                printer.setNumber(1);
                printer.cut();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }

    /**
     * Prints one rendered label image per unit of the first bill item, sized by the configured
     * part-label model. Only the first item in billItemList is used.
     */
    private void printTagV2(PrinterConfig printerConfig, PrintBillVo printBill) throws MException {
        PrintBillItemVo billItem = !CheckUtils.isEmpty(printBill.billItemList) ?
                printBill.billItemList.get(0) : null;
        if (billItem == null) {
            LogUtils.d("billItem is null, return now...");
            return;
        }
        if (billItem.MenuSetType == 1) {
            LogUtils.d("billItem is main set, return now...");
            return;
        }
        PriceModelConfigVo tagModelConfig = LabelSettingManager.getInstance().parseToModelConfig(
                CommonConfigCache.partTagModelType(), LabelTypeEnum.PART.getId());
        // The label model size and gap are written onto the passed PrinterConfig before the
        // printer is created, so the new printer uses the label dimensions. The change stays on
        // the config object held in printerConfigList. Width and height are rounded, so a width of
        // 39.6 becomes 40.
        printerConfig.pagerWidth = Math.round(tagModelConfig.w);
        printerConfig.pagerHeight = Math.round(tagModelConfig.h);
        printerConfig.gap = tagModelConfig.gap;
        IPrinter printer = PrinterFactory.newPrinter(printerConfig);
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }
        Bitmap bitmap = null;
        try {
            // The printer is connected once for all labels of this item, unlike the older path,
            // which connects once per label.
            printer.connect();
            for (int i = 0; i < billItem.quantity; i++) {
                // Uses the same counting as the older path: partMenuIndex 5 with quantity 3 yields
                // indexes 3, 4 and 5 out of totalPartMenuCount.
                String menuIndex = String.format("[%s/%s]", ParseUtils.parseDouble(billItem.partMenuIndex - billItem.quantity + i + 1),
                        ParseUtils.parseDouble(printBill.totalPartMenuCount));
                LabelData labelData = new LabelData();
                labelData.menuName = billItem.goodsName;
                labelData.barcode = billItem.barcode;
                labelData.price = billItem.goodsPrice;
                labelData.memberPrice = billItem.memberPrice;
                labelData.unit = billItem.unitName;
                labelData.articleNumber = billItem.articleNumber;
                // The print date is the current time, not the bill's operateTime.
                labelData.printDate = TimeUtils.nowDateTimeNoSec();
                labelData.brandCode = printBill.brandCode;
                labelData.menuConsume = billItem.goodsDiscountPrice;
                labelData.menuTaste = billItem.goodsTaste;
                labelData.menuIndex = menuIndex;
                labelData.discountPrice = billItem.goodsDiscountPrice;
                // Store details are filled only when StoreCache has a store. Otherwise those label
                // fields stay at their LabelData defaults.
                Store store = StoreCache.getStore();
                if (store != null) {
                    labelData.storeName = store.storeName;
                    labelData.storeAddress = store.storeAddr;
                    labelData.storePhone = store.storePhone;
                }
                LogUtils.d("labelData:" + labelData);
                // fillingLabel must run before parseToView so that the rendered view shows this
                // label's data.
                LabelTemplateManager.getInstance().fillingLabel(labelData, tagModelConfig);

                // 释放Bitmap
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // The label view is converted to a bitmap, and the previous bitmap is recycled
                // first, so only one label bitmap is held across iterations.
                bitmap = ViewUtils.viewToBitmap(LabelTemplateManager.getInstance().parseToView(tagModelConfig.label));
                printer.printBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }

    /**
     * 获取菜品名称
     *
     * @param menuName 菜品名称
     * @return 菜品名称
     */
    private String getMenuName(PrintBillVo printBill, String menuName) {
        // When printPartType is 2, the name gets the back_index resource text in front of it. Any
        // other value returns the name unchanged.
        if (printBill.printPartType == 2) {
            return ResUtils.getString(R.string.back_index) + menuName;
        } else {
            return menuName;
        }
    }
}
