/*
 * Prints a repayment receipt on each printer configured in the repayment data, two copies per
 * printer: the first with the original title and the second with the print_client text appended to
 * the title. print() drives the loop and changes the shared PrintRepaymentVo between the two
 * copies. The private print(config, data) gets a printer from PrinterFactory and writes the
 * receipt. It prints the shop header from BasePrintTemplate, then the title, account, amount,
 * method, available limit, time and operator, and the footer. It then cuts the paper and
 * disconnects, whether or not printing succeeded.
 */
package com.norrilio.model.service.template.repayment;

import com.norrilio.R;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.model.service.template.entity.PrintRepaymentVo;
import com.norrilio.support.manager.HBHManager;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;

public class DefaultRepaymentTemplate extends BasePrintTemplate {
    private PrintRepaymentVo mData;

    public DefaultRepaymentTemplate(PrintRepaymentVo data) {
        mData = data;
    }

    @Override
    public void print() throws MException {
        if (mData == null || CheckUtils.isEmpty(mData.printerConfigList)) {
            return;
        }
        // The title is saved once and restored at the start of each pass, so the suffix is always
        // added to the bare title and does not pile up. With title T and two printers the copies
        // read T, T plus suffix, T, T plus suffix.
        String title = mData.title;
        for (PrinterConfig config : mData.printerConfigList) {
            mData.title = title;
            print(config, mData);
            mData.title = mData.title + ResUtils.getString(R.string.print_client);
            // The flag is cleared after the first copy and never set back, so the cash box can
            // open only during the first copy on the first printer. After print() returns, the
            // data object keeps the suffixed title and a false flag.
            mData.isOpenCashBox = false;
            print(config, mData);
        }
    }

    private void print(PrinterConfig config, PrintRepaymentVo mData) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(config);
        // A null printer throws out of the loop in print(), so printers later in the list get no
        // copies.
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }

        int interfaceType = config.interfaceType;
        // Only interface type 6 counts as wide; it switches the title and the amount to font 3.
        boolean isWide = interfaceType == 6;
        try {
            printer.connect();

            //打开钱箱
            if (mData.isOpenCashBox) {
                // When SystemUtils.isLQK() is true the cash box is opened through HBHManager
                // instead of by a printer command.
                if (SystemUtils.isLQK()) {
                    HBHManager.getInstance().openCashBox();
                } else {
                    printer.setOpenCashBox();
                }
            }

            // 打印店名
            printTop(mData, printer, config, isWide);

            // 打印标题
            printer.setFont(isWide ? 3 : 2);
            printer.writeCenter(mData.title);
            printer.setFont(1);

            // 账户
            printer.writeLine();
            printer.writeln(ResUtils.getString(R.string.on_account_person_index) + mData.accountName);
            printer.writeln(ResUtils.getString(R.string.phone_index) + CommUtils.getStarPhone(mData.accountId));
            printer.writeLineChild();

            // 金额
            printer.setFont(isWide ? 3 : 1);
            printer.writeln(ResUtils.getString(R.string.repayment_amount_index), ParseUtils.decimal2(mData.amount));

            // 还款方式
            printer.setFont(1);
            printer.writeln(ResUtils.getString(R.string.repayment_method_index), mData.subjectName);
            printer.writeLineChild();

            // 可用额度
            printer.writeln(ResUtils.getString(R.string.amount_available_index), ParseUtils.decimal2(mData.availableLimit));

            // 时间、操作人
            printer.writeLine();
            printer.writeln(ResUtils.getString(R.string.time_index) + TimeUtils.getDateTimeNoSecForUg(mData.createTime));
            printer.writeln(ResUtils.getString(R.string.operate_person_index) + mData.userName);

            // 底部
            printBottom(mData, printer, config);

            printer.cut();
        } catch (Exception e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }
}
