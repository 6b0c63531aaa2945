/*
 * Prints a menu sales summary once on each configured printer. Unlike the receipt templates, it
 * makes no client copy and implements IPrintTemplate directly. For each printer it writes a title
 * and a second title, the print date, time and user, then the totals, then one table row for each
 * entry in collectList. The isShowProfit flag adds a profit total and switches the table between
 * three and four columns, each with its own width and alignment arrays. Header fields are read
 * both through the billVo parameter and the mPrintBill field, which are the same object when
 * called from print().
 */
package com.norrilio.model.service.template.menuSalesCollect;

import com.norrilio.R;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.entity.StoreMenuSalesCollect;
import com.norrilio.model.service.template.IPrintTemplate;
import com.norrilio.model.service.template.entity.PrintMenuSalesCollectVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;

public class DefaultMenuSalesCollectTemplate implements IPrintTemplate {

    /**
     * Three-column layout (goods, sales volume, sale) used when profit is hidden.
     */
    private static final int[] GOODS_WIDTH = {3, 1, 2};
    private static final int[] GOODS_ALIGN = {0, 2, 2};
    /**
     * Four-column layout used when isShowProfit is true, adding a profit column; widths and aligns
     * each have four entries to match the four strings in each row.
     */
    private static final int[] RETAIL_GOODS_WIDTH = {10, 6, 8, 8};
    private static final int[] RETAIL_GOODS_ALIGN = {0, 2, 2, 2};

    private PrintMenuSalesCollectVo mPrintBill;

    public DefaultMenuSalesCollectTemplate(PrintMenuSalesCollectVo printBillVo) {
        mPrintBill = printBillVo;
    }

    @Override
    public void print() throws MException {
        if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
            return;
        }
        // Printers are handled in list order. A failure on one throws, and the printers after it
        // are not printed.
        for (PrinterConfig printerConfig : mPrintBill.printerConfigList) {
            print(printerConfig, mPrintBill);
        }
    }

    /**
     * 打印
     */
    private void print(PrinterConfig printerConfig, PrintMenuSalesCollectVo billVo) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(printerConfig);
        // Checked before the try so that a missing printer throws PRINTER_NOT_FOUND and finally
        // never disconnects a null printer.
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }
        boolean isUg = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());
        int interfaceType = printerConfig.interfaceType;
        boolean isUseBigFont = (interfaceType == 6);
        try {
            printer.connect();

            // The title uses font 2 unless the interface type is 6 or the language is Uyghur, in
            // which case it uses font 3. For example, type 3 with a non-Uyghur language gives font
            // 2.
            printer.setFont(!isUseBigFont && !isUg ? 2 : 3);
            printer.writeCenter(billVo.title);
            printer.setFont(1);
            // Font 1 is already restored here, so the centred second title on the next line prints
            // smaller than the main title.
            printer.nextLine();
            printer.writeCenter(billVo.secondTitle);
            printer.writeLine();
            printer.writeln(ResUtils.getString(R.string.print_date_index) + mPrintBill.printDate);
            printer.writeln(ResUtils.getString(R.string.print_time_index) + mPrintBill.printTime);
            printer.writeln(ResUtils.getString(R.string.print_user_format, billVo.userName));
            printer.writeLine();
            // All totals, the sales count included, are formatted through parseDouble.
            printer.writeln(ResUtils.getString(R.string.sales_volume), ParseUtils.parseDouble(mPrintBill.totalSalesNum));
            printer.writeln(ResUtils.getString(R.string.sale), ParseUtils.parseDouble(mPrintBill.totalSalesAmount));
            // The profit total is printed only when isShowProfit is set, matching the extra table
            // column below.
            if (mPrintBill.isShowProfit) {
                printer.writeln(ResUtils.getString(R.string.profit), ParseUtils.parseDouble(mPrintBill.totalProfit));
            }
            printer.writeLine();
            // The header row must use the same isShowProfit choice as every data row so that
            // column counts, widths and aligns agree: three strings with GOODS_WIDTH, or four with
            // RETAIL_GOODS_WIDTH.
            printer.writeln(mPrintBill.isShowProfit ?
                            new String[]{ResUtils.getString(R.string.goods), ResUtils.getString(R.string.sales_volume),
                                    ResUtils.getString(R.string.sale), ResUtils.getString(R.string.profit)} :
                            new String[]{ResUtils.getString(R.string.goods), ResUtils.getString(R.string.sales_volume),
                                    ResUtils.getString(R.string.sale)},
                    mPrintBill.isShowProfit ? RETAIL_GOODS_WIDTH : GOODS_WIDTH, mPrintBill.isShowProfit ? RETAIL_GOODS_ALIGN : GOODS_ALIGN);
            // Writes one row for each collected menu entry, in list order; the count, amount and
            // profit use parseDouble, as the totals do.
            for (StoreMenuSalesCollect collect : mPrintBill.collectList) {
                printer.writeln(mPrintBill.isShowProfit ?
                                new String[]{collect.menuName, ParseUtils.parseDouble(collect.salesNum),
                                        ParseUtils.parseDouble(collect.totalSalesAmount),
                                        ParseUtils.parseDouble(collect.totalProfit)} :
                                new String[]{collect.menuName, ParseUtils.parseDouble(collect.salesNum),
                                        ParseUtils.parseDouble(collect.totalSalesAmount)},
                        mPrintBill.isShowProfit ? RETAIL_GOODS_WIDTH : GOODS_WIDTH, mPrintBill.isShowProfit ? RETAIL_GOODS_ALIGN : GOODS_ALIGN);
            }
            // The paper is cut only after all rows; an exception before this point skips the cut,
            // but finally still disconnects.
            printer.cut();
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception is rewrapped as a failed MException carrying only its message, which
            // stops the loop in print().
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }

}
