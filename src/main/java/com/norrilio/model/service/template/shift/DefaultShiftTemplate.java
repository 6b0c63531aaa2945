/*
 * Prints a shift-handover receipt to each printer listed in the PrintShiftVo given at
 * construction. print() walks those printer configs and, for each one, reads
 * CommonConfigCache.shiftShowType() to choose between an itemized layout (private print) and a
 * grouped-payment layout (printType2). Both layouts get a printer from PrinterFactory, connect,
 * write a header, body, bill list and goods lists, cut the paper, and disconnect in a finally
 * block. Any failure is rethrown as an MException, which ends the loop so later printers get
 * nothing. getShiftPaymentList filters payment rows by prepaidFlag, and getMinusAmount formats
 * deduction amounts.
 */
package com.norrilio.model.service.template.shift;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreShiftMenu;
import com.norrilio.model.dao.entity.StoreShiftPayment;
import com.norrilio.model.service.template.IPrintTemplate;
import com.norrilio.model.service.template.entity.PrintShiftVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.ui.entity.PaymentType2Item;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * Holds one shift's print data and renders it through the IPrintTemplate contract. Each call to
 * print() opens a fresh printer connection per config.
 */
public class DefaultShiftTemplate implements IPrintTemplate {

    /**
     * Set once by the constructor and only read afterwards; a null value makes print() do nothing.
     */
    private PrintShiftVo mPrintShift;

    public DefaultShiftTemplate(PrintShiftVo printVo) {
        mPrintShift = printVo;
    }


    /**
     * For each printer config, the layout is chosen from the shared config cache inside the loop,
     * so the value is read once per printer. A thrown MException leaves any remaining printers
     * unprinted.
     */
    @Override
    public void print() throws MException {

        // A missing vo or an empty printer list is not an error; it silently prints nothing.
        if (mPrintShift == null || CheckUtils.isEmpty(mPrintShift.printerConfigList)) {
            return;
        }

        for (PrinterConfig printerConfig : mPrintShift.printerConfigList) {
            // A value of 0 selects the itemized layout; every other value selects the grouped
            // layout.
            int type = CommonConfigCache.shiftShowType();
            if (type == 0) {
                print(printerConfig, mPrintShift);
            } else {
                printType2(printerConfig, mPrintShift);
            }
        }
    }

    /**
     * Itemized layout: header, counts, consumption breakdown, payments grouped by prepaidFlag,
     * card, prepaid, repayment and manual-account sections, spare cash, cash total, then the bill
     * and goods lists. Separator lines are added only when the section that follows has data.
     */
    private void print(PrinterConfig printerConfig, PrintShiftVo printVo) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(printerConfig);
        // This check sits before the try block, so the finally clause never calls disconnect on a
        // null printer.
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }
        // Interface type 6 gets title font 3 instead of 2. The body is always reset to font 1
        // after the title.
        boolean newFont = printerConfig.interfaceType == 6;
        // connect() is inside the try block, so a failed connect is still wrapped as an MException
        // and still followed by disconnect().
        try {
            printer.connect();
            printer.setFont(newFont ? 3 : 2);
            printer.writeCenter(printVo.title);
            printer.setFont(1);
            printer.nextLine();
            printer.writeCenter(printVo.titleBottomText);

            printer.writeLine();

            printer.writeln(ResUtils.getString(R.string.print_shift_id_format, printVo.ShiftID));
            // In this layout the on-duty time is optional. printType2 prints it unconditionally.
            if (!CheckUtils.isEmpty(printVo.onDutyTime)) {
                printer.writeln(ResUtils.getString(R.string.on_duty_time_index) + TimeUtils.getDateTimeNoSecForUg(printVo.onDutyTime));
            }
            printer.writeln(ResUtils.getString(R.string.print_shift_time_format, TimeUtils.getDateTimeNoSecForUg(printVo.ShiftTime)));

            printer.writeln(ResUtils.getString(R.string.print_shift_user_format, printVo.ShiftPerson));

            if (!CheckUtils.isEmpty(printVo.deviceName)) {
                printer.writeln(ResUtils.getString(R.string.cashier_index2) + printVo.deviceName);
            }

            printer.writeLine();

            // Printed bill count is net of returned and changed bills. For example, BillCount 20,
            // backCount 2 and changeCount 1 print as 17.
            printer.writeln(ResUtils.getString(R.string.print_shift_bill_count), String.valueOf(printVo.BillCount - printVo.backCount - printVo.changeCount));
            if (printVo.backCount > 0) {
                printer.writeln(ResUtils.getString(R.string.shift_back_count), String.valueOf(printVo.backCount));
            }
            if (printVo.changeCount > 0) {
                printer.writeln(ResUtils.getString(R.string.shift_change_count), String.valueOf(printVo.changeCount));
            }
            // The people count appears only for table-type stores with a positive count.
            if (StoreCache.isTableBusinessType() && printVo.PeopleCount > 0) {
                printer.writeln(ResUtils.getString(R.string.print_shift_people_count), String.valueOf(printVo.PeopleCount));
            }

            printer.writeLineChild();

            // Consumption adds back the returned amount (absolute value, whatever its stored sign)
            // and removes the change amount. For example, SumOfConsume 100, totalBackAmount -10
            // and totalChangeAmount 5 print 105.00.
            printer.writeln(ResUtils.getString(R.string.print_shift_consume), ParseUtils.decimal2(printVo.SumOfConsume + Math.abs(printVo.totalBackAmount) - printVo.totalChangeAmount));

            if (printVo.SumOfService > 0) {
                printer.writeln(ResUtils.getString(R.string.print_shift_service), ParseUtils.decimal2(printVo.SumOfService));
            }

            if (printVo.BalconyCost > 0) {
                printer.writeln(ResUtils.getString(R.string.print_shift_balcony_cost), ParseUtils.decimal2(printVo.BalconyCost));
            }

            if (printVo.coverCharge > 0) {
                printer.writeln(ResUtils.getString(R.string.cover_charge_amount), ParseUtils.decimal2(printVo.coverCharge));
            }

            // Discount-style rows go through getMinusAmount so they read as deductions.
            if (printVo.SumForDiscount > 0) {
                printer.writeln(ResUtils.getString(R.string.print_shift_discount), getMinusAmount(printVo.SumForDiscount));
            }

            if (printVo.promoteActiveDiscount > 0) {
                printer.writeln(ResUtils.getString(R.string.promote_discount_amount), getMinusAmount(printVo.promoteActiveDiscount));
            }
            if (printVo.couponAmount > 0) {
                printer.writeln(ResUtils.getString(R.string.coupon_discount_amount), getMinusAmount(printVo.couponAmount));
            }

            // The returned amount is shown as a deduction of its absolute value. The change amount
            // below is printed with its stored sign and no forced minus.
            if (printVo.totalBackAmount != 0) {
                printer.writeln(ResUtils.getString(R.string.shift_back_amount), getMinusAmount(Math.abs(printVo.totalBackAmount)));
            }

            if (printVo.totalChangeAmount != 0) {
                printer.writeln(ResUtils.getString(R.string.shift_change_amount), ParseUtils.decimal2(printVo.totalChangeAmount));
            }

            if (printVo.ReduceMantissa > 0) {
                printer.writeln(ResUtils.getString(R.string.print_shift_reduce_mantissa), getMinusAmount(printVo.ReduceMantissa));
            }

            if (printVo.SumOfTax > 0) {
                printer.writeln(ResUtils.getString(R.string.total_tax), ParseUtils.decimal2(printVo.SumOfTax));
            }

            printer.writeLineChild();

            // The paid total is followed by rows with flags 0, 2 and 6, which getShiftPaymentList
            // groups under request 0.
            printer.writeln(ResUtils.getString(R.string.finance_bill_title), ParseUtils.decimal2(printVo.SumPaid));
            List<StoreShiftPayment> paymentList = getShiftPaymentList(printVo.shiftPaymentList, 0);
            if (!CheckUtils.isEmpty(paymentList)) {
                for (StoreShiftPayment item : paymentList) {
                    // The flag picks the row text: 0 shows name and count in full-width
                    // parentheses, 2 uses the returned-goods format, and 6 uses the changed-goods
                    // format. Since the filter yields only these three flags, every row returned
                    // here is printed.
                    if (item.prepaidFlag == 0) {
                        printer.writeln("  " + String.format("%s（%s）", item.SubjectName, item.subjectCount), ParseUtils.decimal2(item.amount));
                    } else if (item.prepaidFlag == 2) {
                        printer.writeln("  " + ResUtils.getString(R.string.shift_back_goods_payment_index_format, item.SubjectName, item.subjectCount), ParseUtils.decimal2(item.amount));
                    } else if (item.prepaidFlag == 6) {
                        printer.writeln("  " + ResUtils.getString(R.string.shift_change_goods_payment_index_format, item.SubjectName, item.subjectCount), ParseUtils.decimal2(item.amount));
                    }
                }
            }

            // The card sell count gates the separator, the count row and the amount section as
            // three separate checks.
            if (printVo.cardPayPerUseSellCount > 0) {
                printer.writeLineChild();
            }

            if (printVo.cardPayPerUseSellCount > 0) {
                printer.writeln(ResUtils.getString(R.string.counting_card_sell_count), String.valueOf(printVo.cardPayPerUseSellCount));
            }

            if (printVo.cardPayPerUseSellCount > 0) {
                printer.writeln(ResUtils.getString(R.string.counting_card_sell_amount), ParseUtils.decimal2(printVo.cardPayPerUseSellAmount));

                // Flag 4 rows break down the card sale payments. Flag 7 rows below list the
                // cancellations, each with its own format string.
                paymentList = getShiftPaymentList(printVo.shiftPaymentList, 4);
                if (!CheckUtils.isEmpty(paymentList)) {
                    for (StoreShiftPayment item : paymentList) {
                        printer.writeln("  " + ResUtils.getString(R.string.shift_payment_index_format, item.SubjectName, item.subjectCount), ParseUtils.decimal2(item.amount));
                    }
                }

                //计次卡作废
                paymentList = getShiftPaymentList(printVo.shiftPaymentList, 7);
                if (!CheckUtils.isEmpty(paymentList)) {
                    for (StoreShiftPayment item : paymentList) {
                        printer.writeln("  " + ResUtils.getString(R.string.shift_counting_card_sell_cancel_payment_index_format3, item.SubjectName, item.subjectCount), ParseUtils.decimal2(item.amount));
                    }
                }

            }


            // A separator opens the prepaid section when either prepaid count is positive.
            if (printVo.prepaidCount > 0 || printVo.prepaidRevertCount > 0) {
                printer.writeLineChild();
            }

            if (printVo.prepaidCount > 0) {
                printer.writeln(ResUtils.getString(R.string.prepaid_count), String.valueOf(printVo.prepaidCount));
            }

            if (printVo.prepaidRevertCount > 0) {
                printer.writeln(ResUtils.getString(R.string.prepaid_revert_count), String.valueOf(printVo.prepaidRevertCount));
            }

            // The prepaid total and its flag 1 rows need a positive amount. The revert block below
            // prints on any non-zero amount, negative included, with flag 3 rows.
            if (printVo.prepaidAmount > 0) {
                printer.writeln(ResUtils.getString(R.string.prepaid_total), ParseUtils.decimal2(printVo.prepaidAmount));
                paymentList = getShiftPaymentList(printVo.shiftPaymentList, 1);
                if (!CheckUtils.isEmpty(paymentList)) {
                    for (StoreShiftPayment item : paymentList) {
                        printer.writeln("  " + ResUtils.getString(R.string.shift_payment_index_format, item.SubjectName, item.subjectCount), ParseUtils.decimal2(item.amount));
                    }
                }
            }

            if (printVo.prepaidRevertAmount != 0) {
                printer.writeln(ResUtils.getString(R.string.prepaid_revert_total), ParseUtils.decimal2(printVo.prepaidRevertAmount));
                paymentList = getShiftPaymentList(printVo.shiftPaymentList, 3);
                if (!CheckUtils.isEmpty(paymentList)) {
                    for (StoreShiftPayment item : paymentList) {
                        printer.writeln("  " + ResUtils.getString(R.string.shift_payment_index_format, item.SubjectName, item.subjectCount), ParseUtils.decimal2(item.amount));
                    }
                }
            }

            // This separator also follows the prepaid and card sections, so it closes them even
            // when no repayment exists.
            if (printVo.accountRepaymentCount > 0 || printVo.prepaidCount > 0 || printVo.prepaidRevertCount > 0 || printVo.cardPayPerUseSellCount > 0) {
                printer.writeLineChild();
            }

            if (printVo.accountRepaymentCount > 0) {
                printer.writeln(ResUtils.getString(R.string.account_repayment_count), String.valueOf(printVo.accountRepaymentCount));
            }

            // The repayment total is printed as an absolute value, followed by its flag 5 payment
            // rows.
            if (printVo.accountRepaymentAmount > 0) {
                printer.writeln(ResUtils.getString(R.string.account_repayment_total), ParseUtils.decimal2(Math.abs(printVo.accountRepaymentAmount)));
                paymentList = getShiftPaymentList(printVo.shiftPaymentList, 5);
                if (!CheckUtils.isEmpty(paymentList)) {
                    for (StoreShiftPayment item : paymentList) {
                        printer.writeln("  " + ResUtils.getString(R.string.shift_payment_index_format, item.SubjectName, item.subjectCount), ParseUtils.decimal2(item.amount));
                    }
                }
            }

            // Flags 8 and 9 are manual income and outgo entries. The section prints if either list
            // has rows.
            List<StoreShiftPayment> incomeList = getShiftPaymentList(printVo.shiftPaymentList, 8);
            List<StoreShiftPayment> outgoList = getShiftPaymentList(printVo.shiftPaymentList, 9);
            if (!CheckUtils.isEmpty(incomeList) || !CheckUtils.isEmpty(outgoList)) {
                // Sums are rounded to two decimals at each step, and outgo is added as stored with
                // no sign change. For example, income 10.50 and 4.25 with outgo 3.00 give
                // incomeSum 14.75, outgoSum 3.00 and totalSum 17.75.
                double totalSum = 0;
                double incomeSum = 0;
                double outgoSum = 0;
                if (!CheckUtils.isEmpty(incomeList)) {
                    for (StoreShiftPayment item : incomeList) {
                        totalSum = UnitUtils.decimal2(totalSum + item.amount);
                        incomeSum = UnitUtils.decimal2(incomeSum + item.amount);
                    }
                }
                if (!CheckUtils.isEmpty(outgoList)) {
                    for (StoreShiftPayment item : outgoList) {
                        totalSum = UnitUtils.decimal2(totalSum + item.amount);
                        outgoSum = UnitUtils.decimal2(outgoSum + item.amount);
                    }
                }
                printer.writeln(ResUtils.getString(R.string.manual_account), ParseUtils.decimal2(totalSum));

                // Each subtotal heading is indented two spaces and its rows four, nesting them
                // under the manual-account total.
                if (!CheckUtils.isEmpty(incomeList)) {
                    printer.writeln("  " + ResUtils.getString(R.string.income), ParseUtils.decimal2(incomeSum));
                    for (StoreShiftPayment item : incomeList) {
                        printer.writeln("    " + ResUtils.getString(R.string.shift_payment_index_format, item.SubjectName, item.subjectCount), ParseUtils.decimal2(item.amount));
                    }
                }

                if (!CheckUtils.isEmpty(outgoList)) {
                    printer.writeln("  " + ResUtils.getString(R.string.outcome), ParseUtils.decimal2(outgoSum));
                    for (StoreShiftPayment item : outgoList) {
                        printer.writeln("    " + ResUtils.getString(R.string.shift_payment_index_format, item.SubjectName, item.subjectCount), ParseUtils.decimal2(item.amount));
                    }
                }
            }

            // The repayment count also triggers this separator, so the block before spare cash is
            // closed off.
            if (printVo.receiveSpareCash > 0 || printVo.reserveSpareCash > 0 || printVo.accountRepaymentCount > 0) {
                printer.writeLineChild();
            }

            if (printVo.receiveSpareCash > 0) {
                printer.writeln(ResUtils.getString(R.string.receive_spare_cash), ParseUtils.decimal2(printVo.receiveSpareCash));
            }

            if (printVo.reserveSpareCash > 0) {
                printer.writeln(ResUtils.getString(R.string.reserve_spare_cash), ParseUtils.decimal2(printVo.reserveSpareCash));
            }

            // A closing separator follows only if a spare-cash row was printed.
            if (printVo.receiveSpareCash > 0 || printVo.reserveSpareCash > 0) {
                printer.writeLineChild();
            }

            // The cash total is always printed, even when zero.
            printer.writeln(ResUtils.getString(R.string.sum_cash), ParseUtils.decimal2(printVo.SumInCash));

            if (!CheckUtils.isEmpty(printVo.billList)) {
                printer.writeLine();
                // Table-type stores label each bill with its table name; other stores use the bill
                // ID. In both cases the checkout time comes first, without year or seconds.
                if (StoreCache.isTableBusinessType()) {
                    printer.writeln(ResUtils.getString(R.string.print_shift_time_table), ResUtils.getString(R.string.print_shift_amount));
                    for (StoreBill billItem : printVo.billList) {
                        printer.writeln(String.format("%s（%s）", TimeUtils.getNoYearSec(billItem.CheckOutTime), billItem.TableFullName), ParseUtils.decimal2(billItem.SumPaid));
                    }
                } else {
                    printer.writeln(ResUtils.getString(R.string.print_shift_time_table2), ResUtils.getString(R.string.print_shift_amount));
                    for (StoreBill billItem : printVo.billList) {
                        printer.writeln(String.format("%s（%s）", TimeUtils.getNoYearSec(billItem.CheckOutTime), billItem.BillID), ParseUtils.decimal2(billItem.SumPaid));
                    }
                }
            }

            // Quantities go through ParseUtils.parseDouble. A unit name, when present, is appended
            // in half-width parentheses.
            if (!CheckUtils.isEmpty(printVo.shiftMenuList)) {
                printer.writeLine();
                printer.writeln(ResUtils.getString(R.string.print_shift_stock_menu), ResUtils.getString(R.string.print_shift_stock_quantity));
                for (StoreShiftMenu shiftMenu : printVo.shiftMenuList) {
                    printer.writeln(CheckUtils.isEmpty(shiftMenu.menuUnitName) ? shiftMenu.MenuName : String.format("%s(%s)", shiftMenu.MenuName, shiftMenu.menuUnitName), ParseUtils.parseDouble(shiftMenu.count));
                }
            }

            // Returned goods use the same row format as the sold-goods list above.
            if (!CheckUtils.isEmpty(printVo.backGoodsList)) {
                printer.writeLine();
                printer.writeln(ResUtils.getString(R.string.print_shift_back_goods), ResUtils.getString(R.string.print_shift_stock_quantity));
                for (StoreShiftMenu shiftMenu : printVo.backGoodsList) {
                    printer.writeln(CheckUtils.isEmpty(shiftMenu.menuUnitName) ? shiftMenu.MenuName : String.format("%s(%s)", shiftMenu.MenuName, shiftMenu.menuUnitName), ParseUtils.parseDouble(shiftMenu.count));
                }
            }

            // The paper is cut only when every line was written; on an exception the receipt is
            // left uncut before disconnect.
            printer.cut();
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, including runtime ones from formatting, is reduced to its message
            // and rethrown as a failed MException.
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            // Runs on success and failure alike, so each printer connection is released before the
            // next config is handled.
            printer.disconnect();
        }
    }

    /**
     * Grouped layout: after the same header, it lists the precomputed paymentType2ItemList entries
     * and a business total instead of the itemized sections, then the same cash total, bill list
     * and goods lists.
     */
    private void printType2(PrinterConfig printerConfig, PrintShiftVo printVo) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(printerConfig);
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }
        boolean newFont = printerConfig.interfaceType == 6;
        try {
            printer.connect();
            printer.setFont(newFont ? 3 : 2);
            printer.writeCenter(printVo.title);
            printer.setFont(1);
            printer.nextLine();
            printer.writeCenter(printVo.titleBottomText);

            printer.writeLine();

            printer.writeln(ResUtils.getString(R.string.print_shift_id_format, printVo.ShiftID));
            // The on-duty time is formatted even when empty here, unlike the itemized layout.
            printer.writeln(ResUtils.getString(R.string.on_duty_time_index) + TimeUtils.getDateTimeNoSecForUg(printVo.onDutyTime));
            printer.writeln(ResUtils.getString(R.string.print_shift_time_format, TimeUtils.getDateTimeNoSecForUg(printVo.ShiftTime)));
            printer.writeln(ResUtils.getString(R.string.print_shift_user_format, printVo.ShiftPerson));

            if (!CheckUtils.isEmpty(printVo.deviceName)) {
                printer.writeln(ResUtils.getString(R.string.cashier_index2) + printVo.deviceName);
            }

            // Accumulates only top-level item amounts, rounding to two decimals after each
            // addition.
            double totalAmount = 0;
            if (!CheckUtils.isEmpty(printVo.paymentType2ItemList)) {
                printer.writeLineChild();
                for (PaymentType2Item paymentType2Item : printVo.paymentType2ItemList) {
                    printer.writeln(paymentType2Item.title, ParseUtils.decimal2(paymentType2Item.amount));
                    // Sub-items are printed indented under their parent but are not added to
                    // totalAmount, so the parent amount alone counts toward the total.
                    if (!CheckUtils.isEmpty(paymentType2Item.subList)) {
                        for (PaymentType2Item paymentType2Item1 : paymentType2Item.subList) {
                            printer.writeln("  " + paymentType2Item1.title, ParseUtils.decimal2(paymentType2Item1.amount));
                        }
                    }
                    totalAmount = UnitUtils.decimal2(totalAmount + paymentType2Item.amount);
                }
                printer.nextLine();
                // The business total removes received spare cash and adds back reserved spare
                // cash. For example, totalAmount 500, receiveSpareCash 100 and reserveSpareCash 50
                // print 450.00. This line appears only when the item list is non-empty.
                printer.writeln(ResUtils.getString(R.string.business_total_money), ParseUtils.decimal2(totalAmount - printVo.receiveSpareCash + printVo.reserveSpareCash));
                printer.writeLineChild();

            }

            // Printed whether or not the grouped payment section appeared.
            printer.writeln(ResUtils.getString(R.string.sum_cash), ParseUtils.decimal2(printVo.SumInCash));

            if (!CheckUtils.isEmpty(printVo.billList)) {
                printer.writeLine();
                if (StoreCache.isTableBusinessType()) {
                    printer.writeln(ResUtils.getString(R.string.print_shift_time_table), ResUtils.getString(R.string.print_shift_amount));
                    for (StoreBill billItem : printVo.billList) {
                        printer.writeln(String.format("%s（%s）", TimeUtils.getNoYearSec(billItem.CheckOutTime), billItem.TableFullName), ParseUtils.decimal2(billItem.SumPaid));
                    }
                } else {
                    printer.writeln(ResUtils.getString(R.string.print_shift_time_table2), ResUtils.getString(R.string.print_shift_amount));
                    for (StoreBill billItem : printVo.billList) {
                        printer.writeln(String.format("%s（%s）", TimeUtils.getNoYearSec(billItem.CheckOutTime), billItem.BillID), ParseUtils.decimal2(billItem.SumPaid));
                    }
                }
            }

            if (!CheckUtils.isEmpty(printVo.shiftMenuList)) {
                printer.writeLine();
                printer.writeln(ResUtils.getString(R.string.print_shift_stock_menu), ResUtils.getString(R.string.print_shift_stock_quantity));
                for (StoreShiftMenu shiftMenu : printVo.shiftMenuList) {
                    printer.writeln(CheckUtils.isEmpty(shiftMenu.menuUnitName) ? shiftMenu.MenuName : String.format("%s(%s)", shiftMenu.MenuName, shiftMenu.menuUnitName), ParseUtils.parseDouble(shiftMenu.count));
                }
            }

            if (!CheckUtils.isEmpty(printVo.backGoodsList)) {
                printer.writeLine();
                printer.writeln(ResUtils.getString(R.string.print_shift_back_goods), ResUtils.getString(R.string.print_shift_stock_quantity));
                for (StoreShiftMenu shiftMenu : printVo.backGoodsList) {
                    printer.writeln(CheckUtils.isEmpty(shiftMenu.menuUnitName) ? shiftMenu.MenuName : String.format("%s(%s)", shiftMenu.MenuName, shiftMenu.menuUnitName), ParseUtils.parseDouble(shiftMenu.count));
                }
            }

            // Cut, exception wrapping and disconnect follow the same order and rules as the
            // itemized layout.
            printer.cut();
        } catch (Exception e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }

    /**
     * Returns null for a null or empty source list, which callers handle through
     * CheckUtils.isEmpty; otherwise it returns a new list, possibly empty. Request flag 0 is a
     * group selector for flags 0, 2 and 6; every other request matches its flag exactly. For
     * example, a row with flag 2 is returned for request 0 and for request 2.
     */
    private List<StoreShiftPayment> getShiftPaymentList(List<StoreShiftPayment> shiftPaymentList, int prepaidFlag) {
        if (CheckUtils.isEmpty(shiftPaymentList)) {
            return null;
        }
        List<StoreShiftPayment> items = Lists.newArrayList();
        for (StoreShiftPayment item : shiftPaymentList) {
            // The first branch runs only for request 0. For any other request the exact-match
            // branch decides alone.
            if (prepaidFlag == 0 && CheckUtils.isOrEquals(item.prepaidFlag, new long[]{0L, 2L, 6L})) {
                items.add(item);
            } else if (prepaidFlag == item.prepaidFlag) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * A negative input is returned as its absolute value with no sign, so an amount already stored
     * as negative shows without a minus. Zero and positive inputs get a minus sign: before the
     * number normally, after it when SystemUtils.isRTL() is true. For example, 12.5 becomes "-"
     * followed by decimal2(12.5), or decimal2(12.5) followed by "-" in right-to-left mode.
     */
    public String getMinusAmount(double amount) {
        if (amount < 0) {
            return ParseUtils.decimal2(Math.abs(amount));
        }
        if (SystemUtils.isRTL()) {
            return ParseUtils.decimal2(amount) + "-";
        }
        return "-" + ParseUtils.decimal2(amount);
    }
}
