/*
 * Prints kitchen slips for a cancelled quantity. It turns the bill and the single cancelled item
 * from the parameter into pass-bill and part-bill print data, both built with mode 2. Printing is
 * handed to a background task from XUtils.task(), and the parameter is returned unchanged, so the
 * chain does not wait for printers.
 */
package com.norrilio.model.service.chain.billItem;

import com.google.common.collect.Lists;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.XUtils;

import java.util.List;

import static com.norrilio.model.service.template.PrintTemplateBuilder.buildPartBillItem;
import static com.norrilio.model.service.template.PrintTemplateBuilder.buildPassBill;
import static com.norrilio.util.CheckUtils.isEmpty;
import static com.norrilio.util.MappingUtils.mapping;

public class AmountCancelKitchenPrintHandler implements IHandler<BillItemParam> {
    @Override
    public BillItemParam handleRequest(BillItemParam param) throws MException {
        BillVo billVo = mapping(param.bill, BillVo.class);
        // Only the cancelled item goes into the list, so the slips cover that item alone, with the
        // quantity the previous handler left in it.
        billVo.billItemList = Lists.newArrayList(param.billItem);
        final List<PrintBillVo> passPrintBillList = buildPassBill(billVo, param.user, 2); // 过账单
        final List<PrintBillVo> partPrintBillList = buildPartBillItem(billVo, param.user, 2); // 分单
        // The print lists are built on the calling thread; only printing runs in the task, with
        // pass bills before part bills.
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                startPrintPassBillList(passPrintBillList);
                startPrintPartBillList(partPrintBillList);
            }
        });
        return param;
    }

    private void startPrintPassBillList(List<PrintBillVo> passPrintBillList) {
        if (isEmpty(passPrintBillList)) {
            return;
        }
        // Each slip prints on its own; a failure is only logged, and the remaining slips still
        // print.
        for (PrintBillVo printVo : passPrintBillList) {
            try {
                PrintTemplateFactory.newPassBillTemplate(printVo).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startPrintPartBillList(List<PrintBillVo> partPrintBillList) {
        if (isEmpty(partPrintBillList)) {
            return;
        }
        // The per-slip handling is the same as for pass bills: one failing slip does not stop the
        // others.
        for (PrintBillVo printVo : partPrintBillList) {
            try {
                PrintTemplateFactory.newPartBillTemplate(printVo).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
