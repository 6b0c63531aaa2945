/*
 * Prints the checkout receipt for a booked-dish order. The stored bill is mapped to a BillVo and
 * given the payment list, the items and the customer's phone and name, then PrintTemplateBuilder
 * combines it with the user, order and member into a PrintBillVo. Printing is handed to
 * XUtils.task() and the print bill is kept on the request. The handler reads bill, billItemList
 * and user, so the check handler must have run first.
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
import com.norrilio.util.XUtils;

import java.util.List;

public class BookDishCheckoutPrintHandler implements IHandler<BookDishParam> {
    @Override
    public BookDishParam handleRequest(BookDishParam request) throws MException {
        BillVo billVo = MappingUtils.mapping(request.bill, BillVo.class);
        billVo.billPaymentList = request.billPaymentList;
        billVo.billItemList = request.billItemList;
        billVo.mobile = request.bookDishBill.userPhone;
        billVo.fullName = request.bookDishBill.userName;
        final PrintBillVo frontPrintBill = PrintTemplateBuilder.buildPrintBookDishCheckout(billVo, request.user,
                request.bookDishBill, request.member);
        // Print errors are caught inside startPrintFrontBill, so a printer failure is only logged
        // and does not fail the checkout chain.
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                startPrintFrontBill(frontPrintBill);
            }
        });
        request.printBill = frontPrintBill;
        return request;
    }

    private void startPrintFrontBill(PrintBillVo printBillVo) {
        if (printBillVo == null) {
            return;
        }
        try {
            PrintTemplateFactory.newCheckoutTemplate(printBillVo).print();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints each pass bill on its own, so an exception on one is logged and the rest still print.
     */
    private void startPrintPassBillList(List<PrintBillVo> passPassBillVoList) {
        if (CheckUtils.isEmpty(passPassBillVoList)) {
            return;
        }
        for (PrintBillVo v : passPassBillVoList) {
            try {
                PrintTemplateFactory.newPassBillTemplate(v).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startPrintPartBillList(List<PrintBillVo> partBillVoList) {
        if (CheckUtils.isEmpty(partBillVoList)) {
            return;
        }
        for (PrintBillVo v : partBillVoList) {
            try {
                PrintTemplateFactory.newPartBillTemplate(v).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
