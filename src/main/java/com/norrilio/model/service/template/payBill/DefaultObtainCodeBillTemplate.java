/*
 * Prints a pickup ticket on each printer listed in the bill: the shared header from printTop, the
 * title in a larger font, a QR code from qrCodeUrl with a fixed hint line, a line with the
 * formatted operate time, and the operator name, then a cut. The public print() calls the private
 * print once per printer config, in list order. An exception from any printer stops the loop, so
 * later printers get nothing.
 */
package com.norrilio.model.service.template.payBill;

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
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

public class DefaultObtainCodeBillTemplate extends BasePrintTemplate {
    private PrintBillVo mPrintBill;

    public DefaultObtainCodeBillTemplate(PrintBillVo printBill) {
        mPrintBill = printBill;
    }

    @Override
    public void print() throws MException {
        // A null bill or an empty printer list is a silent no-op rather than an error.
        if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
            return;
        }
        for (PrinterConfig printerConfig : mPrintBill.printerConfigList) {
            print(printerConfig, mPrintBill);
        }
    }

    private void print(PrinterConfig printConfig, PrintBillVo printBill) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(printConfig);
        // This is thrown before the try block, so disconnect is never called for a printer that
        // was not created.
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }
        boolean isOneInchPrinter = printConfig.interfaceType == 6;
        try {
            // 连接打印机
            printer.connect();

            // 打印幅面头部信息
            printTop(printBill, printer, printConfig, isOneInchPrinter);
            printer.setFont(isOneInchPrinter ? 3 : 2);
            printer.writeCenter(printBill.title);
            // The font goes back to 1 right after the title, so the QR hint and the detail lines
            // print at normal size.
            printer.setFont(1);

            //二维码
            printer.printCode(printBill.qrCodeUrl);
            printer.writeln("说明：微信扫码添加项目");

			// 序号
			printer.writeln(ResUtils.getString(R.string.print_index) + TimeUtils.getDateTimeNoSecForUg(printBill.operateTime));
			// 操作人员
			printer.writeln(ResUtils.getString(R.string.print_user_format, printBill.userName));

            printer.cut();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one from connect or cut, is rethrown as a failed MException
            // that carries only the cause's message; the finally block still disconnects.
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }
}
