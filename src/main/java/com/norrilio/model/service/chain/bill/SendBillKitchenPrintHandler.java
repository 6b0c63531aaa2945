/*
 * Prints kitchen tickets for the items of this send. It sets the current items, table and source
 * device on bp.bill. It then builds the pass-bill and part-bill print lists on the calling thread.
 * Printing is handed to a background task, so the chain returns without waiting for printers. Each
 * ticket prints in its own try block, so one failure does not stop the rest.
 */
package com.norrilio.model.service.chain.bill;

import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.XUtils;

import java.util.List;

/**
 * 上菜厨打处理
 */
public class SendBillKitchenPrintHandler implements IHandler<BillParam> {

    public SendBillKitchenPrintHandler() {
    }

    @Override
    public BillParam handleRequest(BillParam bp) throws MException {
        LogUtils.d("enter...");
        // bill is bp.bill itself, so these field changes are visible to any later handler.
        BillVo bill = bp.bill;
        bill.billItemList = bp.realBillItemList;
        bill.brandCode = bill.TableID;
        bill.fromDevId = bp.devId;
        //判断是否是加菜
        int addTimes = bp.isAddMenu ? 1 : 0;

        // The early return comes after the fields are set, so they stay set even when nothing is
        // printed.
        if (CheckUtils.isEmpty(bill.billItemList)) {
            return bp;
        }

        List<PrintBillVo> printPassBillList = PrintTemplateBuilder.buildPassBill(bill, bp.user, addTimes);
        // bp.bill is the same object as bill, so both builders see the same item list.
        List<PrintBillVo> printPartBillList = PrintTemplateBuilder.buildPartBillItem(bp.bill, bp.user);

        // Both lists are built before the task starts; only the printing runs in the background,
        // pass bills first.
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                startPrintPassBillList(printPassBillList);
                startPrintPartBillList(printPartBillList);
            }
        });


        LogUtils.d("exit...................");
        return bp;
    }

    /**
     * 打印
     */
    private void startPrintPassBillList(List<PrintBillVo> printList) {
        if (CheckUtils.isEmpty(printList)) {
            return;
        }
        // A failing ticket is logged and skipped, and the loop continues with the next one.
        for (PrintBillVo printBill : printList) {
            try {
                PrintTemplateFactory.newPassBillTemplate(printBill).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does the same as startPrintPassBillList but uses the part-bill template; a null or empty
     * list prints nothing.
     */
    private void startPrintPartBillList(List<PrintBillVo> printList) {
        if (CheckUtils.isEmpty(printList)) {
            return;
        }
        for (PrintBillVo printBill : printList) {
            try {
                PrintTemplateFactory.newPartBillTemplate(printBill).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
