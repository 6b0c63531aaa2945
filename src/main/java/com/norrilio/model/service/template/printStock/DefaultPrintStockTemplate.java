/*
 * Prints a stock bill on each configured printer in turn. The bill is a stock-out, stock-in or
 * inventory count, chosen by stockInventoryInOut. For each printer, the private print writes a
 * title, header fields from the bill, a goods table grouped by menuID, and type-specific totals,
 * then cuts. The table layout depends on whether the bill is an inventory (value 2) and on whether
 * cost prices may be shown. That setting is read once per printer, so the header row, the item
 * rows and the totals all agree.
 */
package com.norrilio.model.service.template.printStock;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.StockInventoryOptTypeEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.entity.GoodsStockBill;
import com.norrilio.model.http.entity.GoodsStockBillDetail;
import com.norrilio.model.http.entity.GoodsStockBillDetailSpecification;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.model.service.template.entity.PrintStockBillVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;
import java.util.Map;

public class DefaultPrintStockTemplate extends BasePrintTemplate {

    /**
     * Column weights and alignments for the three table layouts: four columns (unit, quantity,
     * amount, cost price), two columns (unit, quantity) and three columns for inventory (unit,
     * stock before, stock after). Each width array matches its alignment array and the rows
     * written with it in length.
     */
    protected static final int[] GOODS_WIDTH = new int[]{1, 1, 1, 1};
    protected static final int[] GOODS_WIDTH2 = new int[]{1, 1};
    protected static final int[] GOODS_WIDTH3 = new int[]{1, 1, 1};
    protected static final int[] GOODS_ALIGN = new int[]{0, 1, 1, 1};
    protected static final int[] GOODS_ALIGN2 = new int[]{0, 1};
    protected static final int[] GOODS_ALIGN3 = new int[]{0, 1, 1};

    /**
     * Source of the printer list, the bill type flag, the bill header and the detail lines.
     */
    private PrintStockBillVo mPrintBill;

    public DefaultPrintStockTemplate(PrintStockBillVo printBill) {
        mPrintBill = printBill;
    }

    /**
     * 打印模板方法
     *
     * @throws MException 异常
     */
    @Override
    public void print() throws MException {
        // A null bill or no printers means nothing to print, and no exception is thrown.
        if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
            return;
        }

        // 有多个打印机则分别连接打印机进行打印
        for (PrinterConfig printerConfig : mPrintBill.printerConfigList) {
            // A missing printer or an error while printing stops the loop. Printers after it are
            // then skipped.
            print(printerConfig, mPrintBill);
        }
    }

    private void print(PrinterConfig printerConfig, PrintStockBillVo printBill) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(printerConfig);
        if (printer == null) {     // 没有绑定打印机
            // Thrown before the try block, so it is not rewrapped and disconnect is not called on
            // a null printer.
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }

        boolean isShowCostPrice = CommUtils.isShowCostPrice();
        // A null bill is only noticed at the first header line inside the try block, and surfaces
        // as a failed exception.
        GoodsStockBill bill = printBill.bill;

        try {
            printer.connect();

            printer.setFont(2);
            // 打印标题：-1 出库，1 入库，其他为盘点
            if (printBill.stockInventoryInOut == -1) {
                printer.writeCenter(ResUtils.getString(R.string.goods_stock_out_bill));
            } else if (printBill.stockInventoryInOut == 1) {
                printer.writeCenter(ResUtils.getString(R.string.goods_stock_in_bill));
            } else {
                printer.writeCenter(ResUtils.getString(R.string.goods_stock_inventory_bill));
            }

            // 打印基本信息：单据号 日期 店铺名称 操作人
            printer.setFont(1);
            printer.nextLine();
            printer.writeln(ResUtils.getString(R.string.bill_number_index) + bill.billID);
            printer.writeln(ResUtils.getString(R.string.date_index) + bill.archiveTime);
            printer.writeln(ResUtils.getString(R.string.store_name_index) + StoreCache.getStoreName());
            printer.writeln(ResUtils.getString(R.string.operate_person_index) + bill.archivePerson);
            if (!CheckUtils.isEmpty(bill.optRemark)) {
                printer.writeln(ResUtils.getString(R.string.remark_index) + bill.optRemark);
            }

            // 打印商品列表
            if (!CheckUtils.isEmpty(printBill.billItemList)) {
                printer.writeLine();
                // The header row must use the same width and alignment arrays as the item rows
                // written later for the same case, so the columns line up.
                if (printBill.stockInventoryInOut == 2) {
                    printer.writeln(new String[]{ResUtils.getString(R.string.name2),
                            ResUtils.getString(R.string.goods_stock_inventory_before),
                            ResUtils.getString(R.string.inventory_stock)}, GOODS_WIDTH3, GOODS_ALIGN3);
                } else if (isShowCostPrice) {
                    printer.writeln(new String[]{ResUtils.getString(R.string.name2), ResUtils.getString(R.string.quantity),
                            ResUtils.getString(R.string.amount), ResUtils.getString(R.string.cost_price)}, GOODS_WIDTH, GOODS_ALIGN);
                } else {
                    printer.writeln(new String[]{ResUtils.getString(R.string.name2), ResUtils.getString(R.string.quantity)}, GOODS_WIDTH2, GOODS_ALIGN2);
                }
                printer.writeLineChild();

                // Detail lines are grouped by their menuID field. Groups are printed in the key
                // order of the map that is returned.
                Map<String, List<GoodsStockBillDetail>> detailMap = ParseUtils.parseToStringListMap(printBill.billItemList, "menuID");
                if (!CheckUtils.isEmpty(detailMap)) {
                    List<GoodsStockBillDetailSpecification> specificationList = Lists.newArrayList();
                    for (String menuID : detailMap.keySet()) {   // 规格分类
                        List<GoodsStockBillDetail> value = detailMap.get(menuID);
                        GoodsStockBillDetailSpecification category = new GoodsStockBillDetailSpecification();
                        // The first detail of each group supplies the heading. For example,
                        // articleNumber "A01" and itemName "Milk" give "A01/Milk", while an empty
                        // article number gives just "Milk".
                        GoodsStockBillDetail detail = value.get(0);
                        category.name = detail.itemName; // 商品名称
                        if (!CheckUtils.isEmpty(detail.articleNumber)) {    // 商品货号
                            category.name = detail.articleNumber + "/" + detail.itemName;
                        }
                        category.goodsStockBillDetailList = value;
                        specificationList.add(category);
                    }

                    // Each group prints its heading line, one row per detail, then a separator.
                    // The rows start with the unit because the name is already in the heading.
                    for (GoodsStockBillDetailSpecification category : specificationList) {
                        printer.writeln(category.name);
                        for (GoodsStockBillDetail item : category.goodsStockBillDetailList) {
                            if (printBill.stockInventoryInOut == 2) {
                                String changeAfter;
                                // The stock after counting adds the counted amount for a profit
                                // and subtracts it otherwise. With 10 before and amount 3, a
                                // profit prints 13 and a loss prints 7.
                                if (item.optType == StockInventoryOptTypeEnum.INVENTORY_PROFIT.getValue().intValue() || item.totalProfit > 0) {   // 盘盈
                                    changeAfter = ParseUtils.parseDouble(item.changeBeforeStock + item.amount);
                                } else {
                                    changeAfter = ParseUtils.parseDouble(item.changeBeforeStock - item.amount);
                                }
                                // The unit column falls back to "-" through parseDefault when the
                                // unit is missing.
                                printer.writeln(new String[]{ParseUtils.parseDefault(item.unit, "-"),
                                        ParseUtils.parseDouble(item.changeBeforeStock),
                                        changeAfter}, GOODS_WIDTH3, GOODS_ALIGN3);
                            } else {
                                if (isShowCostPrice) {
                                    // The amount column is quantity times unit price, for example
                                    // 3 × 2.5 = 7.5.
                                    printer.writeln(new String[]{ParseUtils.parseDefault(item.unit, "-"),
                                            ParseUtils.parseDouble(item.amount),
                                            ParseUtils.autoDecimal(item.amount * item.price),
                                            ParseUtils.autoDecimal(item.price)}, GOODS_WIDTH, GOODS_ALIGN);
                                } else {
                                    printer.writeln(new String[]{ParseUtils.parseDefault(item.unit, "-"),
                                            ParseUtils.parseDouble(item.amount)}, GOODS_WIDTH2, GOODS_ALIGN2);
                                }
                            }
                        }

                        printer.writeLineChild();
                    }
                }
            }

            // 打印合计
            if (printBill.stockInventoryInOut == -1) {
                printer.writeln(ResUtils.getString(R.string.goods_stock_type), ParseUtils.parseDouble(bill.totalMenuNum));
                printer.writeln(ResUtils.getString(R.string.goods_stock_out_total2), ParseUtils.parseDouble(bill.totalQty));
                if (isShowCostPrice) {
                    printer.writeln(ResUtils.getString(R.string.goods_stock_out_total_price2), ParseUtils.parseDouble(bill.totalSum));
                }
            } else if (printBill.stockInventoryInOut == 1) {
                printer.writeln(ResUtils.getString(R.string.goods_stock_type), ParseUtils.parseDouble(bill.totalMenuNum));
                printer.writeln(ResUtils.getString(R.string.goods_stock_in_total2), ParseUtils.parseDouble(bill.totalQty));
                if (isShowCostPrice) {
                    printer.writeln(ResUtils.getString(R.string.goods_stock_in_total_price2), ParseUtils.parseDouble(bill.totalSum));
                }
            } else {
                printer.writeln(ResUtils.getString(R.string.goods_stock_type), ParseUtils.parseDouble(bill.totalMenuNum));
                if (isShowCostPrice) {
                    printer.writeln(ResUtils.getString(R.string.goods_stock_inventory_profit2), ParseUtils.parseDouble(bill.totalProfit));
                    printer.writeln(ResUtils.getString(R.string.goods_stock_inventory_loss2), ParseUtils.parseDouble(bill.totalLoss));
                }
            }

            printer.cut();
        } catch (Exception e) {
            // Failures after the printer is found are logged and passed on to the caller.
            e.printStackTrace();
            // An MException raised inside the block is rethrown unchanged so it keeps its own type
            // and code. Any other exception becomes a failed exception with its message.
            if (e instanceof MException) {
                throw (MException) e;
            }
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            // Runs once per printer, even after a failure, before the caller's loop stops or moves
            // on.
            printer.disconnect();
        }
    }
}
