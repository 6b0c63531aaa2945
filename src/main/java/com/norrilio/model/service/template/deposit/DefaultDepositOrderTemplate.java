/*
 * Prints a deposit order receipt on each configured printer, twice per printer: a store copy under
 * the stored title and a client copy with a suffix appended. The public print() loops over the
 * printer configs and calls the private print(config, bill) for each copy. That method gets a
 * printer from PrinterFactory, connects, and writes a large-font title block, the member and order
 * lines, and a goods table with one row per deposited item, then cuts. Failures while printing are
 * rethrown as a failed MException, and the printer is disconnected either way.
 */
package com.norrilio.model.service.template.deposit;

import com.norrilio.R;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.model.service.template.entity.PrintDepositOrderVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.ui.entity.DepositAddItem;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

public class DefaultDepositOrderTemplate extends BasePrintTemplate {

    /**
     * Column widths for the goods, deposit-number and expiry-date columns; the header row and
     * every item row pass this same array, so their columns line up.
     */
    private static final int[] GOODS_WIDTH = {3, 1, 2};
    private static final int[] GOODS_ALIGN = {0, 2, 2};

    private PrintDepositOrderVo mPrintBill;

    public DefaultDepositOrderTemplate(PrintDepositOrderVo bill) {
        this.mPrintBill = bill;
    }

    @Override
    public void print() throws MException {
        // A null bill or an empty printer list returns without printing or throwing.
        if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
            return;
        }
        // The loop overwrites mPrintBill.title with the client suffix, so the original is kept
        // here and restored before each printer. With title "T" and two printers, each printer
        // prints "T" and then "T" plus the suffix, and the second printer does not start from the
        // suffixed text. The field stays suffixed after print() returns.
        String title = mPrintBill.title;
        for (PrinterConfig config : mPrintBill.printerConfigList) {
            mPrintBill.title = title;
            print(config, mPrintBill);

            // 打印客户联
            mPrintBill.title = mPrintBill.title
                    + ResUtils.getString(R.string.print_client);
            print(config, mPrintBill);
        }
    }

    private void print(PrinterConfig config, PrintDepositOrderVo bill) throws MException {

        IPrinter printer = PrinterFactory.newPrinter(config);
        // Checked before the try block, so the finally clause never calls disconnect on a null
        // printer.
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }
        try {
            printer.connect();
            printer.setFont(2);
            printer.writeCenter(bill.title);
            printer.writeCenter(bill.secondTitle);
            printer.setFont(1);
            printer.writeLine();
            printer.writeln(ResUtils.getString(R.string.name_index2) + bill.memberName);
            printer.writeln(ResUtils.getString(R.string.phone_index2) + bill.memberMobile);
            printer.writeln(ResUtils.getString(R.string.bill_number_index) + bill.orderCode);
            printer.writeln(ResUtils.getString(R.string.time_index) + bill.createTime);
            printer.writeln(ResUtils.getString(R.string.operate_person_index) + bill.userName);
            printer.writeLine();

            printer.writeln(new String[]{
                    ResUtils.getString(R.string.goods),
                    ResUtils.getString(R.string.deposit_number),
                    ResUtils.getString(R.string.expire_date)
            }, GOODS_WIDTH, GOODS_ALIGN);
            printer.writeLineChild();

            for (int i = 0; i < bill.itemList.size(); i++) {
                DepositAddItem item = bill.itemList.get(i);
                printer.writeln(new String[]{
                        CommUtils.getMenuName(item.menuName, item.menuUnitName),
                        ParseUtils.parseDouble(item.menuNumber),
                        TimeUtils.getDateString(item.expireTime)
                }, GOODS_WIDTH, GOODS_ALIGN);

                // Thin separators go only between item rows; the full line after the loop closes
                // the table. An empty item list prints just the header row and its separator.
                if (i != bill.itemList.size() - 1) {
                    printer.writeLineChild();
                }
            }

            printer.writeLine();

            printer.cut();
        } catch (Exception e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }
}
