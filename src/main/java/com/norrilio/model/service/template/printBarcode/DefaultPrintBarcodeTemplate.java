/*
 * Prints product barcode labels, printNumber copies per printer, on every printer in the bill's
 * config list. Unlike the bill templates, print() catches the MException from each printer and
 * keeps going, so one failing printer does not block the others; after the loop it rethrows the
 * last failure seen. Each copy shows the name, the price (and the member price when it differs),
 * the barcode, the unit and the batch code. Whether a distinct member price exists decides the
 * layout.
 */
package com.norrilio.model.service.template.printBarcode;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.IPrintTemplate;
import com.norrilio.model.service.template.entity.PrintBarcodeVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class DefaultPrintBarcodeTemplate implements IPrintTemplate {
    private PrintBarcodeVo mPrintBill;

    public DefaultPrintBarcodeTemplate(PrintBarcodeVo printBill) {
        this.mPrintBill = printBill;
    }

    @Override
    public void print() throws MException {
        if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
            return;
        }
        // Only the most recent failure is kept, so when several printers fail, the caller sees the
        // last one's error.
        MException e = null;
        List<PrinterConfig> failedList = Lists.newArrayList();
        for (PrinterConfig printerConfig : mPrintBill.printerConfigList) {
            try {
                print(printerConfig, mPrintBill);
            } catch (MException mException) {
                mException.printStackTrace();
                e = mException;
                failedList.add(printerConfig);
            }
        }
        if (e != null) {
            throw e;
        }
    }

    private void print(PrinterConfig printConfig, PrintBarcodeVo printBill) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(printConfig);
        if (printer == null) {
            // This is thrown outside the try, so there is no disconnect for a printer that was
            // never built.
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }
        try {
            // 连接打印机
            for (int i = 0; i < printBill.printNumber; i++) {
                // connect runs at the start of every copy, while disconnect runs once in finally
                // after all copies. With printNumber 0 or less, nothing prints and only disconnect
                // runs.
                printer.connect();
                // 物品名称
                printer.writeln(printBill.name);
                // 商品价格/单位
                if (printBill.memberPrice != 0 && printBill.memberPrice != printBill.price) {
                    // The member layout applies when memberPrice is non-zero and not exactly equal
                    // to price. Price and member price share a line, the barcode follows, then
                    // whichever of unit and batch code are present, on one line if both are.
                    printer.writeln(ResUtils.getString(R.string.price_format, ParseUtils.autoDecimal2(printBill.price)),
                            ResUtils.getString(R.string.member_price_format, ParseUtils.autoDecimal2(printBill.memberPrice)));
                    printer.printBarcode(printBill.barcode);
                    if (!CheckUtils.isEmpty(printBill.unit) && !CheckUtils.isEmpty(printBill.articleNumber)) {
                        printer.writeln(printBill.unit, ResUtils.getString(R.string.batch_code_format, printBill.articleNumber));
                    } else if (!CheckUtils.isEmpty(printBill.unit)) {
                        printer.writeln(printBill.unit);
                    } else if (!CheckUtils.isEmpty(printBill.articleNumber)) {
                        printer.writeln(ResUtils.getString(R.string.batch_code_format, printBill.articleNumber));
                    }
                } else {
                    // In the plain layout, price and unit share a line, then come the batch code
                    // or an empty line, and the barcode goes at the bottom.
                    printer.writeln(ResUtils.getString(R.string.price_format, ParseUtils.autoDecimal2(printBill.price)),
                            printBill.unit);
                    if (!CheckUtils.isEmpty(printBill.articleNumber)) {
                        printer.writeln(ResUtils.getString(R.string.batch_code_format, printBill.articleNumber));
                    } else {
                        printer.nextLine();
                    }
                    printer.printBarcode(printBill.barcode);
                }
                // Each copy gets its own setNumber(1) and cut, so printNumber copies yield that
                // many separate labels.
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
}
