/*
 * Builds print data for a table opened from a reservation. It maps param.bill and
 * param.storeBillItemList into a BillVo and stores a send-bill print model on param.printBill.
 * When the bill has items, it also builds pass and part print lists and prints them on a
 * background task. The handler returns without waiting for printing, and a failing print is logged
 * and skipped so the remaining slips still print.
 */
package com.norrilio.model.service.chain.table;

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

public class BookOpenPrintHandler implements IHandler<TableParam> {

    @Override
    public TableParam handleRequest(TableParam param) throws MException {
        BillVo billVo = MappingUtils.mapping(param.bill, BillVo.class);
        billVo.billItemList = CommUtils.parseToBillItemVoList(
                MappingUtils.mappingList(param.storeBillItemList, BillItemVo.class));
        param.printBill = PrintTemplateBuilder.buildSendBill(billVo, param.user,
                false, param.devId);

        // With no items only the send-bill model is produced; no pass or part slips are built or
        // printed.
        if (CheckUtils.isEmpty(billVo.billItemList)) {
            return param;
        }

        // Both lists are built on the calling thread and captured as final, so the background task
        // prints exactly these lists, pass slips first and then part slips.
        final List<PrintBillVo> passPrintBillList = PrintTemplateBuilder.buildPassBill(billVo,param.user,4);
        final List<PrintBillVo> partPrintBillList = PrintTemplateBuilder.buildPartBillItem(billVo, param.user,4);

        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                startPrintPassBillList(passPrintBillList);
                startPrintPartBillList(partPrintBillList);
            }
        });
        return param;
    }

    /**
     * Each template's print() is wrapped on its own, so an exception on one slip is logged and the
     * loop moves on to the next.
     */
    private void startPrintPassBillList(List<PrintBillVo> printBillVoList) {
        if (CheckUtils.isEmpty(printBillVoList)) {
            return;
        }
        for (PrintBillVo printBillVo : printBillVoList) {
            //开始打印
            try {
                PrintTemplateFactory.newPassBillTemplate(printBillVo).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same per-slip handling as startPrintPassBillList, but using the part-bill template.
     */
    private void startPrintPartBillList(List<PrintBillVo> printBillVoList) {
        if (CheckUtils.isEmpty(printBillVoList)) {
            return;
        }
        for (PrintBillVo printBillVo : printBillVoList) {
            try {
                PrintTemplateFactory.newPartBillTemplate(printBillVo).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
