/*
 * Prints a QR dish order that was paid online. Obtain-code and unpaid orders return unchanged. It
 * copies the order's remark, contact details, items and payments onto the bill. On the calling
 * thread it builds a checkout receipt, pass bills and part-bill tickets. It then hands the
 * printing to a Runnable run through XUtils.task(), in which each print is wrapped in its own try,
 * so one failure does not stop the others.
 */
package com.norrilio.model.service.chain.qrDishesOrder;

import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.QrOrderTypeEnum;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.XUtils;

import java.util.List;

/**
 * <p>功能：点菜二维码-在线支付后-打印</p>
 */
public class DishOnlinePayCheckoutPrintHandler implements IHandler<QrDishesOrderParam> {
    @Override
    public QrDishesOrderParam handleRequest(QrDishesOrderParam param) throws MException {
        if (QrOrderTypeEnum.OBTAIN_CODE_ORDER.getId() == param.qrDishesOrder.type) {
            return param;
        }
        if (BooleanEnum.toBoolean(param.qrDishesOrder.payState)) {
            //print
            BillVo printBill = param.bill;
            printBill.Remark = param.qrDishesOrder.remark;
            printBill.mobile = param.qrDishesOrder.userMobile;
            printBill.fullName = param.qrDishesOrder.userName;
            printBill.address = param.qrDishesOrder.address;
            printBill.billItemList = param.billItemList;
            printBill.billPaymentList = param.billPaymentList;
            printBill.brandCode = param.brandCode;
            //update exist remark
            param.bill.Remark = param.qrDishesOrder.remark;
            // The print data is built before the task from the bill as it is now; the values are
            // final so the Runnable can capture them.
            final PrintBillVo frontPrintBill = PrintTemplateBuilder.buildPrintQrOrder(printBill, param.user, param.qrDishesOrder, param.member);
            final List<PrintBillVo> passPrintBillList = PrintTemplateBuilder.buildQrOrderPassBill(printBill, param.user, param.qrDishesOrder);
            final List<PrintBillVo> partPrintBillList = PrintTemplateBuilder.buildQrOrderPartBillItem(printBill, param.user, param.qrDishesOrder);
            XUtils.task().run(new Runnable() {
                @Override
                public void run() {
                    //多联前厅---结账单
                    int count = SPUtils.getInt(null, "QR_ORDER_PRINT_COUNT", 1);
                    for (int i = 0; i < count; i++) {
                        startPrintFrontBill(frontPrintBill);
                    }
                    //业态101/11--不打印过单/部分出品小票
                    if (CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{101L, 11L})) {
                        // This only leaves run(), after the checkout copies have already printed.
                        return;
                    }
                    //过单
                    startPrintPassBillList(passPrintBillList);
                    //部分出品小票
                    startPrintPartBillList(partPrintBillList);
                }
            });
        }
        return param;
    }

    /**
     * A null receipt means nothing is printed; exceptions are logged and swallowed, so the copy
     * loop goes on.
     */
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
     * An empty or null list prints nothing; each pass bill has its own try, so one failed ticket
     * does not stop the rest.
     */
    private void startPrintPassBillList(List<PrintBillVo> printBillVoList) {
        if (CheckUtils.isEmpty(printBillVoList)) {
            return;
        }
        for (PrintBillVo vo : printBillVoList) {
            try {
                PrintTemplateFactory.newPassBillTemplate(vo).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same handling as the pass bills, but each ticket is printed with the part-bill template.
     */
    private void startPrintPartBillList(List<PrintBillVo> printBillVoList) {
        if (CheckUtils.isEmpty(printBillVoList)) {
            return;
        }
        for (PrintBillVo vo : printBillVoList) {
            try {
                PrintTemplateFactory.newPartBillTemplate(vo).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
