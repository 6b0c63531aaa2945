/*
 * Prints a part-preparation takeout bill on each configured printer. Label printers get one bitmap
 * label per unit of the first bill item, and ticket printers get a text ticket. print() tries
 * every PrinterConfig and collects the ones that threw an MException. It then optionally saves the
 * bill through PrintTaskManager with that failed list, and finally rethrows the last exception
 * caught. Each printer is connected and disconnected inside a single call, so one printer failing
 * does not stop the rest.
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
import com.norrilio.model.service.template.IPrintTemplate;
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
 * 部分备餐外卖打印模板
 *
 */
public class DefaultPartTakeoutTemplate implements IPrintTemplate {

    /**
     * Bill given at construction; when it is null, print() returns without printing or saving
     * anything.
     */
    private PrintBillVo mPrintBill;

    public DefaultPartTakeoutTemplate(PrintBillVo printBill) {
        this.mPrintBill = printBill;
    }

    @Override
    public void print() throws MException {
        // A null bill or an empty printer list ends the call quietly, and nothing is saved
        // locally.
        if (mPrintBill == null) {
            return;
        }
        if (CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
            return;
        }
        // Only the last caught exception survives to be rethrown; earlier failures show up only as
        // entries in failedList.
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
        // Saving runs after every printer has been tried, so the saved record carries the full
        // list of configs that failed.
        if (mPrintBill.saveToLocal){
            PrintTaskManager.getInstance().savePrintBill(mPrintBill,failedList, PrintTypeEnum.PART_TAKEOUT.getId());
        }
        // The rethrow comes after the save, so a print failure never skips saving the bill.
        if (exception != null) {
            throw exception;
        }
    }

    private void print(PrinterConfig printerConfig, PrintBillVo printBill) throws MException {
        // The printer's interface type picks the output: image labels for tag printers, text lines
        // for everything else.
        if (PrinterInterfaceTypeEnum.isTagPrinter(printerConfig.interfaceType)) {
            printTag(printerConfig,printBill);
        } else {
            printTicket(printerConfig,printBill);
        }
    }

    private void printTicket(PrinterConfig printerConfig, PrintBillVo printBill) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(printerConfig);
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }
        //字号
        int font = PrintFontTypeEnum.getFontById(CommonConfigCache.getPartFontType());
        // Title lines use font size 3 under the Uyghur language setting and 2 otherwise; the
        // configured part font applies only to the remark and item rows.
        boolean isUyghur = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());
        try {
            // connect() is inside the try, so a connection failure is also wrapped by buildFailed,
            // and disconnect() still runs in finally.
            printer.connect();
            //标题部分
            printer.setFont(isUyghur ? 3 : 2);
            printer.writeCenter(printBill.title);
            printer.writeCenter(printBill.secondTitle);
            printer.setFont(1);
            printer.writeln(ResUtils.getString(R.string.delivery_time_format,printBill.deliveryTime));
            printer.writeln(ResUtils.getString(R.string.print_bill_id_format,printBill.billId));
            printer.writeln(ResUtils.getString(R.string.print_create_time_format, TimeUtils.getNoYearSec(printBill.createTime)));
            printer.setFont(font);
            if (!CheckUtils.isEmpty(printBill.remark)) {
                printer.writeln(ResUtils.getString(R.string.remark_index) + printBill.remark);
            }
            printer.setFont(1);
            printer.writeLine();
            if (!CheckUtils.isEmpty(printBill.billItemList)) {
                for (PrintBillItemVo itemVo : printBill.billItemList) {
                    printer.setFont(font);
                    // Each item is a name with its quantity after it, followed by a thin separator
                    // printed in font 1.
                    printer.writeln(itemVo.name, " x" + ParseUtils.parseDouble(itemVo.quantity));
                    printer.setFont(1);
                    printer.writeLineChild();
                }
            }
            printer.cut();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including unchecked ones, becomes an MException here, so print() can
            // record this printer as failed.
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }

    private void printTag(PrinterConfig printerConfig, PrintBillVo printBill) throws MException {

        // Only the first bill item is printed on tag printers; any later items in the list are
        // ignored.
        PrintBillItemVo printBillItem = null;
        if (!CheckUtils.isEmpty(printBill.billItemList)) {
            printBillItem = printBill.billItemList.get(0);
        }
        // With no items the method returns before creating the printer, and the printer does not
        // count as failed.
        if (printBillItem == null) {
            LogUtils.d("billItem is null, return now.");
            return;
        }

        PriceModelConfigVo modelConfigVo = LabelSettingManager.getInstance().parseToModelConfig(CommonConfigCache.takeoutTagModelType(), LabelTypeEnum.TAKEOUT.getId());
        //设置标签纸厂高和宽
        printerConfig.pagerWidth = Math.round(modelConfigVo.w);
        printerConfig.pagerHeight = Math.round(modelConfigVo.h);
        printerConfig.gap = modelConfigVo.gap;

        IPrinter printer = PrinterFactory.newPrinter(printerConfig);
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }
        Bitmap bitmap = null;
        try {
            printer.connect();
            // One label is printed per unit of quantity; a quantity of zero or less prints no
            // labels.
            for (int i = 0; i < printBillItem.quantity; i++) {
                // partMenuIndex is treated as the index of the item's last unit. For example, with
                // partMenuIndex 5, quantity 3 and total 8, the loop computes 5-3+0+1=3, then 4,
                // then 5, giving labels 3 to 5 of 8.
                String menuIndex = String.format("[%s/%s]", ParseUtils.parseDouble(printBillItem.partMenuIndex - printBillItem.quantity + i + 1),
                        ParseUtils.parseDouble(printBill.totalPartMenuCount));
                LabelData labelData = new LabelData();
                labelData.menuName = printBillItem.goodsName;
                labelData.barcode = printBillItem.barcode;
                labelData.price = printBillItem.goodsPrice;
                labelData.memberPrice = printBillItem.memberPrice;
                labelData.unit = printBillItem.unitName;
                labelData.articleNumber = printBillItem.articleNumber;
                labelData.printDate = TimeUtils.nowDateTimeNoSec();
                labelData.brandCode = printBill.brandCode;
                // menuConsume and discountPrice are both filled from goodsDiscountPrice.
                labelData.menuConsume = printBillItem.goodsDiscountPrice;
                labelData.menuTaste = printBillItem.goodsTaste;
                labelData.menuIndex = menuIndex;
                labelData.discountPrice = printBillItem.goodsDiscountPrice;
                labelData.takeoutTitle = printBill.secondTitle;
                // The store is read again for each label; when there is no cached store, the store
                // name, address and phone stay unset.
                Store store = StoreCache.getStore();
                if (store != null) {
                    labelData.storeName = store.storeName;
                    labelData.storeAddress = store.storeAddr;
                    labelData.storePhone = store.storePhone;
                }

                // The data is filled into the model's label, which parseToView then renders into a
                // view and ViewUtils turns into a bitmap.
                LabelTemplateManager.getInstance().fillingLabel(labelData,modelConfigVo);

                // The previous label's bitmap is recycled before the next one is made, so at most
                // one label bitmap is kept between iterations.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = ViewUtils.viewToBitmap(LabelTemplateManager.getInstance().parseToView(modelConfigVo.label));
                printer.printBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }
}
