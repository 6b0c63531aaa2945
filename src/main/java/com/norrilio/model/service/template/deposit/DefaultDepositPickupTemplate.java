/*
 * Prints a deposit pickup slip on each configured printer, once under the stored title and once as
 * a client copy with a suffix added. The private print(config, bill) gets a printer from
 * PrinterFactory, connects, and writes the title block and the member and order lines. It then
 * writes a single row with the item and its picked-up and remaining amounts, followed by a
 * signature line, and cuts. Failures while printing are rethrown as a failed MException, and the
 * printer is disconnected either way.
 */
package com.norrilio.model.service.template.deposit;

import com.norrilio.R;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.model.service.template.entity.PrintDepositPickupVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

public class DefaultDepositPickupTemplate extends BasePrintTemplate {

    private static final int[] GOODS_WIDTH = {3, 1, 2};
    private static final int[] GOODS_ALIGN = {0, 2, 2};

    private PrintDepositPickupVo mPrintBill;

    public DefaultDepositPickupTemplate(PrintDepositPickupVo bill) {
        this.mPrintBill = bill;
    }

    @Override
    public void print() throws MException {
        if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
            return;
        }
        // The title field is changed in place to add the client suffix, so it is restored from
        // this copy before each printer; without that, a second printer would start from the
        // already suffixed title.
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

    private void print(PrinterConfig config, PrintDepositPickupVo bill) throws MException {

        IPrinter printer = PrinterFactory.newPrinter(config);
        // Thrown before the try, so finally never calls disconnect on null.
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
                    ResUtils.getString(R.string.pickup_number),
                    ResUtils.getString(R.string.remain_number)
            }, GOODS_WIDTH, GOODS_ALIGN);

            // One goods row only: unlike the order template, this slip has no item list.
            printer.writeln(new String[]{
                    bill.menuName,
                    ParseUtils.parseDouble(bill.pickupNumber),
                    ParseUtils.parseDouble(bill.remainNumber)
            }, GOODS_WIDTH, GOODS_ALIGN);

            printer.writeLine();
            // The signature prompt comes after the closing separator and before the cut.
            printer.writeln(ResUtils.getString(R.string.sign_index));

            printer.cut();
        } catch (Exception e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }
}
