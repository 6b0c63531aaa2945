/*
 * Table operations (open, book-open, take, copy, change, merge, cancel merge, clean, join) are
 * delegated to ITableService. When the service call returns a bill to print, the controller hands
 * printing to IPrintService through XUtils.task(). Printing starts only after the service call has
 * returned normally, so a failed table operation prints nothing. Print errors are logged and
 * dropped rather than reported to the caller. bookOpenTable also unpacks the service result,
 * returning its billId while the print job uses its printBill.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.ITableController;
import com.norrilio.controller.entity.bookTable.BookOpenTableResult;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IPrintService;
import com.norrilio.model.service.ITableService;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.XUtils;

public class TableControllerImpl implements ITableController {

    @Autowired
    private ITableService mTableService;

    @Autowired
    private IPrintService mPrintService;

    @Override
    public String openTable(String billId, Integer userId, String tableId, String mobileNumber) throws MException {
        return mTableService.openTable(billId, userId, tableId, mobileNumber);
    }

    @Override
    public String bookOpenTable(final String billId, final Integer userId, final String tableId, final String mobileNumber, final String bookId) throws MException {
        // Declared final so the anonymous Runnable below can capture it.
        final BookOpenTableResult result = mTableService.bookOpenTable(billId, userId, tableId, mobileNumber, bookId);
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    // Catching Exception here keeps a printer failure from turning a completed
                    // table operation into an error for the caller.
                    mPrintService.printSendBill(result.printBill);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return result.billId;
    }

    @Override
    public String takeTable(String billId, Integer userId, String tableId, String mobileNumber, Integer userCount) throws MException {
        return mTableService.takeTable(billId, userId, tableId, mobileNumber, userCount);
    }

    @Override
    public void copyTable(String fromTableId, String billId, String toTableId, String copyTableBillId) throws MException {
        // copyTable, changeTable and joinTable follow the same pattern: the service returns the
        // bill to print, and the method itself returns nothing.
        final PrintBillVo printBill = mTableService.copyTable(fromTableId, billId, toTableId, copyTableBillId);
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    mPrintService.printSendBill(printBill);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void changeTable(String fromTableId, String billId, String toTableId, String changeTableBillId) throws MException {
        final PrintBillVo printBill = mTableService.changeTable(fromTableId, billId, toTableId, changeTableBillId);
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    mPrintService.printSendBill(printBill);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void mergeTable(String fromTableId, String billId, String toTableId) throws MException {
        // Merge, cancel-merge and clean print nothing from here; they only forward to the service.
        mTableService.mergeTable(fromTableId, billId, toTableId);
    }

    @Override
    public void cancelMergeTable(String billId, String tableId) throws MException {
        mTableService.cancelMergeTable(billId, tableId);
    }

    @Override
    public void cleanTable(String tableId, String billId) throws MException {
        mTableService.cleanTable(tableId, billId);
    }

    @Override
    public void joinTable(String fromTableId, String billId, String toTableId, String targetBillId) throws MException {
        final PrintBillVo printBill = mTableService.joinTable(fromTableId, billId, toTableId, targetBillId);
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    mPrintService.printSendBill(printBill);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
