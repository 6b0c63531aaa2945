/*
 * Builds and prints the shift handover ticket.
 */
package com.norrilio.model.service.chain.shift;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.model.service.builder.ShiftBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.IPrintTemplate;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintShiftVo;

import java.util.List;

/**
 * Builds one shift print model from the shift totals, the shift payments, the bill list, and menu
 * lists grouped from the sold and returned item lines plus data.data.itemList. It prints the model
 * synchronously and stores it in printShift. Print exceptions are caught and logged. Errors from
 * building the model or the template still propagate. The bill and item lists are only filled by
 * ShiftHandler when the matching print option was chosen, so they may be null here.
 */
public class ShiftFrontPrintHandler implements IHandler<ShiftParam> {
    @Override
    public ShiftParam handleRequest(ShiftParam data) throws MException {
        StoreShift shift = data.shift;
        List<StoreBill> billList = data.billList;
        List<StoreBillItem> billItemList = data.billItemList;
        List<StoreBillItem> backGoodsBillItemList = data.backGoodsBillItemList;
        PrintShiftVo printShift = PrintTemplateBuilder
            .buildPrintShift(shift, data.shiftPaymentList, billList,
                ShiftBuilder.buildStoreShiftMenuList(billItemList),
                ShiftBuilder.buildStoreShiftMenuList(backGoodsBillItemList),
                data.data.itemList);
        IPrintTemplate iPrintTemplate = PrintTemplateFactory.newShiftTemplate(printShift);
        try {
            iPrintTemplate.print();
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.printShift = printShift;
        return data;
    }
}
