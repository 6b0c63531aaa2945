/*
 * Prints kitchen tickets for a booked-dish order from the bill, items and user that the
 * create-bill handler left on the request. It maps the bill to a BillVo, adds the items and the
 * booking customer's phone and name, and then asks PrintTemplateBuilder for the pass and part
 * ticket lists. Pass tickets print before part tickets. Each ticket is printed inside its own try,
 * so one failing print is logged and skipped without stopping the rest or failing the chain.
 */
package com.norrilio.model.service.chain.bookDish;

import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

/**
 * 预定通知厨房打印
 */
public class BookDishNotifyKitchenPrintHandler implements
        IHandler<BookDishParam> {


    public BookDishNotifyKitchenPrintHandler() {

    }

    @Override
    public BookDishParam handleRequest(BookDishParam request)
            throws MException {
        //打印账单
        BillVo billVo = MappingUtils.mapping(request.bill, BillVo.class);
        // The items are taken from request.billItemList, which includes set children under their
        // parents.
        billVo.billItemList = request.billItemList;
        billVo.mobile = request.bookDishBill.userPhone;
        billVo.fullName = request.bookDishBill.userName;

        //构造印单
        List<PrintBillVo> passBills = PrintTemplateBuilder.buildBookDishPassBill(billVo, request.user, request.bookDishBill);
        List<PrintBillVo> partBills = PrintTemplateBuilder.buildBookDishPartBillItem(billVo, request.user, request.bookDishBill);

        //经过打印
        startPrintPassBillList(passBills);
        //分部打印
        startPrintPartBillList(partBills);
        return request;
    }

    /**
     * 启动打印印单
     *
     * @param passBills 打印单数据列表
     */
    private void startPrintPassBillList(List<PrintBillVo> passBills) {
        // A null or empty list prints nothing.
        if (CheckUtils.isEmpty(passBills)) return;
        for (PrintBillVo passBill : passBills) {
            // Any exception from building or printing one ticket is caught here, so the loop
            // continues with the next ticket.
            try {
                PrintTemplateFactory.newPassBillTemplate(passBill).print();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 启动打印印单
     *
     * @param partBills 打印单数据列表
     */
    private void startPrintPartBillList(List<PrintBillVo> partBills) {
        // This has the same empty-list and per-ticket error handling as the pass tickets.
        if (CheckUtils.isEmpty(partBills)) return;
        for (PrintBillVo partBill : partBills) {
            try {
                PrintTemplateFactory.newPartBillTemplate(partBill).print();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
