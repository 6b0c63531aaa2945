/*
 * Prints kitchen slips for a quantity just added to a bill item. It builds pass-bill and part-bill
 * print data with mode 1 from the bill and that one item. Printing then runs on a background task
 * from XUtils.task(), and the parameter is returned unchanged without waiting.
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

public class AmountOrderKitchenPrintHandler implements IHandler<BillItemParam> {
    @Override
    public BillItemParam handleRequest(BillItemParam param) throws MException {
        BillVo billVo = mapping(param.bill, BillVo.class);
        // The list holds only this item, carrying the added amount the previous handler left in
        // it, so the slips show just the addition.
        billVo.billItemList = Lists.newArrayList(param.billItem);
        final List<PrintBillVo> passPrintBillList = buildPassBill(billVo, param.user, 1); // 过账单
        final List<PrintBillVo> partPrintBillList = buildPartBillItem(billVo, param.user, 1); // 分单
        // The lists are built here on the calling thread; the task prints pass bills first, then
        // part bills.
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
        // Each slip prints separately; a failure is logged, and the rest still print.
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
        // Part bills get the same per-slip handling, so one failed printer does not block the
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
