/*
 * Prints kitchen tickets for a booking's bill when the parameter asks for the kitchen to be
 * notified. It maps param.storeBill and param.storeBillItemList into a BillVo with an item list,
 * copies the arrival time from the stored booking when one is present, and builds one list of
 * whole-bill tickets and one of per-item tickets. Printing runs on a background task, and the
 * handler returns the parameter without waiting for it.
 */
package com.norrilio.model.service.chain.tableBook;

import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.XUtils;

import java.util.List;

public class AddBookBillKitchenPrintHandler implements IHandler<TableBookParam> {

    @Override
    public TableBookParam handleRequest(TableBookParam param) throws MException {
        if (!param.isNotifyKitchen) {
            // 不需要通知厨房时不执行打印。
            return param;
        }
        // storeBill and storeBillItemList must already be filled, by AddBookBillHandler when a
        // booking is created or by NotifyKitchenVerifyHandler when the kitchen is notified later.
        BillVo billVo = MappingUtils.mapping(param.storeBill, BillVo.class);
        billVo.billItemList = CommUtils.parseToBillItemVoList(MappingUtils.mappingList(param.storeBillItemList, BillItemVo.class));
        if (param.storeTableBook != null) {
            billVo.ArriveTime = param.storeTableBook.ArriveTime;
        }

        if (CheckUtils.isEmpty(billVo.billItemList)) {
            // 没有账单需要打印。
            return param;
        }

        // Both lists are built here on the calling thread and held in final locals, so the
        // background task only prints them.
        final List<PrintBillVo> passPrintBillList = PrintTemplateBuilder.buildPassBill(billVo, param.user, 3);
        final List<PrintBillVo> partPrintBillList = PrintTemplateBuilder.buildPartBillItem(billVo, param.user, 3);

        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                // 开始打印账单列表
                startPrintPassBillList(passPrintBillList);
                // Item tickets start only after every whole-bill ticket has been tried, because
                // both loops run one after the other on the same task.
                startPrintPartBillList(partPrintBillList);
            }
        });

        return param;
    }

    /**
     * 开始打印全单列表
     */
    private void startPrintPassBillList(List<PrintBillVo> printBillList) {
        if (CheckUtils.isEmpty(printBillList)) {
            return;
        }
        for (PrintBillVo printBillVo : printBillList) {
            // Each ticket is printed in its own try, so a failing print is logged and the rest of
            // the list still prints.
            try {
                PrintTemplateFactory.newPassBillTemplate(printBillVo).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始打印菜品列表
     */
    private void startPrintPartBillList(List<PrintBillVo> printBillList) {
        if (CheckUtils.isEmpty(printBillList)) {
            return;
        }
        for (PrintBillVo printBillVo : printBillList) {
            try {
                PrintTemplateFactory.newPartBillTemplate(printBillVo).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
