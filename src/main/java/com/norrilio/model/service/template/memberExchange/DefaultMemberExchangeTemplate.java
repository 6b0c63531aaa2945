/*
 * Prints a points-exchange receipt twice on each configured printer: first with the bill's own
 * title, then with a client suffix appended. print() drives the loop and rewrites the shared title
 * field on the bill before each copy. The private print then opens a fresh printer from the
 * factory, writes the header, goods table, subtotal and member lines, cuts the paper and
 * disconnects. Any failure in a copy becomes a failed MException, which stops the remaining copies
 * and printers.
 */
package com.norrilio.model.service.template.memberExchange;

import com.norrilio.R;
import com.norrilio.constant.res.MExceptionEnum;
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
import com.norrilio.util.TimeUtils;

/**
 * 兑换商品单打印
 */
public class DefaultMemberExchangeTemplate extends BasePrintTemplate {

    /**
     * Column widths for goods rows, one entry per column in the order name, quantity, amount,
     * matching the three strings parseToArray builds.
     */
    private static final int[] GOODS_WIDTH = {3, 1, 2};
    /**
     * Alignment codes for the same three columns: the name column uses code 0 and the two numeric
     * columns use code 2.
     */
    private static final int[] GOODS_ALIGN = {0, 2, 2};

    private PrintBillVo mPrintBill;

    public DefaultMemberExchangeTemplate(PrintBillVo printBillVo) {
        mPrintBill = printBillVo;
    }

    @Override
    public void print() throws MException {
        // With no bill or no printers there is nothing to print, so it returns quietly instead of
        // throwing.
        if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
            return;
        }
        // The plain title is saved because the loop appends the client suffix to the same field.
        // Resetting it at each printer stops the suffix from piling up, so with two printers the
        // second merchant copy still shows the plain title.
        String title = mPrintBill.title;
        for (PrinterConfig printerConfig : mPrintBill.printerConfigList) {
            // 商户联
            mPrintBill.title = title;
            print(printerConfig, mPrintBill);
            // 客户联
            mPrintBill.title = mPrintBill.title + ResUtils.getString(R.string.print_client);
            print(printerConfig, mPrintBill);
        }
    }

    /**
     * 打印
     */
    private void print(PrinterConfig printerConfig, PrintBillVo billVo) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(printerConfig);
        // The null check sits before the try, so a missing printer fails with PRINTER_NOT_FOUND
        // and the finally block never calls disconnect on null.
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }
        int interfaceType = printerConfig.interfaceType;
        // Interface type 6 passes the big-font flag to printTop and puts the subtotal line in font
        // 3; other types use font 1 for the subtotal.
        boolean isUseBigFont = (interfaceType == 6);
        try {
            printer.connect();
            printTop(billVo, printer, printerConfig, isUseBigFont);

            printer.setFont(2);
            printer.writeCenter(billVo.title);
            printer.setFont(1);
            printer.writeLine();
            printer.writeln(ResUtils.getString(R.string.print_time_format2, TimeUtils.getDateTimeNoSecForUg(billVo.operateTime)));
            printer.writeln(ResUtils.getString(R.string.print_user_format, billVo.userName));
            printer.writeln(ResUtils.getString(R.string.print_bill_id_format, billVo.billId));
            printer.writeLine();
            // 商品信息
            if (!CheckUtils.isEmpty(billVo.billItemList)) {
                // The header row and every item row share GOODS_WIDTH and GOODS_ALIGN so the
                // columns line up. When the bill has no items, the whole table, header included,
                // is skipped.
                printer.writeln(ResUtils.getStringArray(R.array.print_points_goods), GOODS_WIDTH, GOODS_ALIGN);
                for (PrintBillItemVo item : billVo.billItemList) {
                    printer.writeln(parseToArray(item), GOODS_WIDTH, GOODS_ALIGN);
                }
            }
            printer.writeLine();
            // 小计
            printer.setFont(isUseBigFont ? 3 : 1);
            printer.writeln(ResUtils.getString(R.string.print_subtotal_index), ParseUtils.parseDouble(billVo.SumOfConsume));
            printer.setFont(1);
            printer.writeLine();
            // 会员信息
            printer.writeln(ResUtils.getString(R.string.member_index), billVo.memberName);
            printer.writeln(ResUtils.getString(R.string.phone_index), billVo.memberPhone);
            printer.writeln(ResUtils.getString(R.string.points_index), String.valueOf(billVo.memberPoints));

            printBottom(billVo, printer, printerConfig);
            printer.cut();
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, including an MException from printTop or printBottom, is rewrapped
            // as a failed exception that carries only its message.
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }

    /**
     * Builds one goods row: the name as stored, the quantity through parseDouble and the amount
     * through decimal2.
     */
    private String[] parseToArray(PrintBillItemVo vo) {
        return new String[]{
                vo.name, ParseUtils.parseDouble(vo.quantity), ParseUtils.decimal2(vo.amount)
        };
    }
}
