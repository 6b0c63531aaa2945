/*
 * Prints a product price tag on every configured printer, repeating the tag printNumber times on
 * each one. The public print() loops over the printer configs and calls the private print for
 * each. A failure does not stop the loop; only the last exception is thrown once all printers have
 * been tried. The private print creates the printer, then writes the name, item attributes, an
 * optional barcode and the price lines, and cuts. Errors raised while printing are wrapped as a
 * generic failure, and the printer is always disconnected in finally.
 */
package com.norrilio.model.service.template.printPriceTag;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.IPrintTemplate;
import com.norrilio.model.service.template.entity.PrintPriceTagItemVo;
import com.norrilio.model.service.template.entity.PrintPriceTagVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * 默认打印价签业务模板
 */
public class DefaultPrintPriceTagTemplate implements IPrintTemplate {

    /**
     * Holds the printer list, the copy count and the tag content. When it is null, print() does
     * nothing.
     */
    private PrintPriceTagVo mPrintBill;

    public DefaultPrintPriceTagTemplate(PrintPriceTagVo printBill) {
        mPrintBill = printBill;
    }

    /**
     * 打印模板方法
     *
     * @throws MException 异常
     */
    @Override
    public void print() throws MException {
        // A null bill or an empty printer list is not an error: nothing is printed and no
        // exception is thrown.
        if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
            return;
        }

        // 有多个打印机则分别连接打印机进行打印
        MException exception = null;
        List<PrinterConfig> failedPrinterConfig = Lists.newArrayList();
        for (PrinterConfig printerConfig : mPrintBill.printerConfigList) {
            try {
                // One printer failing does not skip the others. With printers A, B and C where A
                // and C fail, B still prints and C's exception is the one thrown.
                print(printerConfig, mPrintBill);
            } catch (MException e) {
                e.printStackTrace();
                exception = e;  // 记录最后一次异常
                failedPrinterConfig.add(printerConfig);
            }
        }
        if (exception != null) {    // 有打印失败则抛出最后一次异常
            throw exception;
        }
    }

    /**
     * 打印
     *
     * @param printerConfig 打印机配置
     * @param printBill     需要打印的实体对象
     * @throws MException 打印异常
     */
    private void print(PrinterConfig printerConfig, PrintPriceTagVo printBill) throws MException {
        // This runs before the try block, so a missing printer throws PRINTER_NOT_FOUND unwrapped
        // and disconnect is never called on a null printer.
        IPrinter printer = PrinterFactory.newPrinter(printerConfig);
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }

        try {
            // Each copy calls connect() again. A printNumber of 0 or less prints nothing, but the
            // finally block still disconnects.
            for (int i = 0; i < printBill.printNumber; i++) {
                printer.connect();
                printer.setFont(2);     // 名称大字
                printer.writeln(printBill.name);
                // The attribute lines are read from the field rather than the parameter; when
                // called from print() both refer to the same object.
                if (!CheckUtils.isEmpty(mPrintBill.itemList)) {    // 打印商品拓展属性
                    printer.setFont(1);
                    for (PrintPriceTagItemVo item : mPrintBill.itemList) {
                        printer.writeln(ResUtils.getString(R.string.print_item_format, item.type, item.name));
                    }
                }
                // 打印条形码
                if (!CheckUtils.isEmpty(printBill.barcode)) {
                    printer.nextLine();
                    printer.printBarcode(printBill.barcode);
                }

                printer.writeLineChild();
                // Only one large price line is printed when the member price is 0 or equal to the
                // price. With price 10 and memberPrice 8, the price is printed in small font and
                // the member price in large font below it.
                if (printBill.memberPrice == 0 || printBill.memberPrice == printBill.price) {
                    printer.setFont(2);     // 价格大字
                    printer.writeln(ResUtils.getString(R.string.price_format, ParseUtils.parseDouble(printBill.price)));
                    printer.setFont(1);
                } else {
                    printer.writeln(ResUtils.getString(R.string.price_format, ParseUtils.parseDouble(printBill.price)));
                    printer.setFont(2);     // 会员价格大字
                    printer.writeln(ResUtils.getString(R.string.member_price_format, ParseUtils.parseDouble(printBill.memberPrice)));
                    printer.setFont(1);
                }

                printer.setNumber(1);
                printer.cut();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown by the printer calls, including an MException, is rethrown as a
            // failed exception carrying only its message.
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }
}
