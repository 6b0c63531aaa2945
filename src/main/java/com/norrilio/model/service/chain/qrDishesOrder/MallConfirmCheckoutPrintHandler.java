/*
 * Confirms a mall order's checkout and prints its tickets. It first copies the customer's contact
 * and area details, the delivery details and the item and payment lists onto the bill. It then
 * builds the checkout, pass and part print models on the calling thread and hands the printing to
 * a background task. The checkout ticket goes first. Pass and part tickets are printed only when
 * the store's business type is neither 101 nor 11. Each ticket's print error is caught and logged,
 * so printing never fails the chain, and the same param object is returned for the next handler.
 */
package com.norrilio.model.service.chain.qrDishesOrder;

import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.IPrintTemplate;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.XUtils;

import java.util.List;

/**
 * 买单 - 打印处理器
 *
 */
public class MallConfirmCheckoutPrintHandler implements IHandler<QrDishesOrderParam> {
    @Override
    public QrDishesOrderParam handleRequest(QrDishesOrderParam data) throws MException {
        BillVo billVo = data.bill;
        // The bill is the shared data.bill object, so these writes are visible to any later reader
        // of the param, not only to the print models.
        billVo.Remark = data.qrDishesOrder.remark;
        billVo.mobile = data.qrDishesOrder.userMobile;
        billVo.fullName = data.qrDishesOrder.userName;
        billVo.address = data.qrDishesOrder.address;
        billVo.area = CommUtils.getAreaText(data.qrDishesOrder);
        billVo.expressCompany = data.deliveryCompany;
        billVo.expressCode = data.deliveryCode;
        billVo.expressContact = data.deliveryPhone;
        billVo.expressRemark = data.remark;
        billVo.billItemList = data.billItemList;
        billVo.billPaymentList = data.billPaymentList;
        data.bill.Remark = data.qrDishesOrder.remark;
        // Outside the qr dishes business type the people count is forced to 0 before the print
        // models read it.
        if (!CommUtils.isQrDishesBusinessType()) {
            billVo.PeopleCount = 0;
        }
        // All three models are built here, before the task is scheduled. Any exception from the
        // builders therefore still reaches the caller as part of handleRequest.
        final PrintBillVo printQrOrder = PrintTemplateBuilder.buildPrintQrOrder(billVo, data.user, data.qrDishesOrder, data.member);
        final List<PrintBillVo> passPrintBillList = PrintTemplateBuilder
            .buildQrOrderPassBill(billVo, data.user, data.qrDishesOrder);
        final List<PrintBillVo> partPrintBillList = PrintTemplateBuilder
            .buildQrOrderPartBillItem(billVo, data.user, data.qrDishesOrder);
        // The print task runs asynchronously. handleRequest returns without waiting for it, so
        // print results cannot change what the chain sees.
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                startPrintFrontBill(printQrOrder);
                // 业务类型 101、11 只打印前台单
                if (!CheckUtils
                    .isOrEquals(StoreCache.getBusinessType(), new long[]{101L, 11L})) {
                    startPrintPassBillList(passPrintBillList);
                    startPrintPartBillList(partPrintBillList);
                }
            }
        });
        return data;
    }

    /**
     * A null checkout model is skipped silently. Template creation and printing errors are logged,
     * not rethrown.
     */
    private void startPrintFrontBill(PrintBillVo printBillVo) {
        if (printBillVo == null) {
            return;
        }
        try {
            IPrintTemplate iPrintTemplate = PrintTemplateFactory.newCheckoutTemplate(printBillVo);
            iPrintTemplate.print();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An empty or null list is a no-op. Each ticket has its own try block, so one failing pass
     * ticket does not stop the rest.
     */
    private void startPrintPassBillList(List<PrintBillVo> passBillList) {
        if (CheckUtils.isEmpty(passBillList)) {
            return;
        }
        for (PrintBillVo passBill : passBillList) {
            try {
                IPrintTemplate iPrintTemplate = PrintTemplateFactory.newPassBillTemplate(passBill);
                iPrintTemplate.print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The same rules apply as for pass tickets: empty input is skipped and each part ticket fails
     * independently.
     */
    private void startPrintPartBillList(List<PrintBillVo> partBillList) {
        if (CheckUtils.isEmpty(partBillList)) {
            return;
        }
        for (PrintBillVo partBill : partBillList) {
            try {
                IPrintTemplate iPrintTemplate = PrintTemplateFactory.newPartBillTemplate(partBill);
                iPrintTemplate.print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
