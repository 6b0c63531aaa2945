/*
 * Prints send bills for QR dish orders in table-business stores that are still unpaid, the case
 * DishConfirmHandler calculates without a promotion. It copies the order's contact details, items
 * and brand onto param.bill, and the remark only when one is given. It builds the send bill, pass
 * bills and part-bill tickets, and prints them through a Runnable passed to XUtils.task(). When
 * the order adds dishes, it also stores the send-bill data as a print-ticket row. Unlike the
 * paid-order print handler, there is no business-type cut-off before the pass and part tickets.
 */
package com.norrilio.model.service.chain.qrDishesOrder;

import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.constant.res.QrOrderTypeEnum;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StorePrintTicket;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.XUtils;

import java.util.List;

/**
 * <p>功能：点菜二维码-桌台未支付-送单打印</p>
 */
public class DishTableOfflineSendBillPrintHandler implements IHandler<QrDishesOrderParam> {
    @Override
    public QrDishesOrderParam handleRequest(QrDishesOrderParam param) throws MException {
        if (QrOrderTypeEnum.OBTAIN_CODE_ORDER.getId() == param.qrDishesOrder.type) {
            return param;
        }
        // Paid orders, non-table stores and obtain-code orders (above) return param untouched.
        if (StoreCache.isTableBusinessType() && !BooleanEnum.toBoolean(param.qrDishesOrder.payState)) {
            //print
            BillVo printBill = param.bill;
            printBill.mobile = param.qrDishesOrder.userMobile;
            printBill.address = param.qrDishesOrder.address;
            printBill.fullName = param.qrDishesOrder.userName;
            printBill.billItemList = param.billItemList;
            printBill.brandCode = param.brandCode;
            // A blank order remark leaves the bill's existing remark in place.
            if (!CheckUtils.isEmpty(param.qrDishesOrder.remark)) {//update new remark
                printBill.Remark = param.qrDishesOrder.remark;
            }
            // The same add-menu flag is passed as an int to buildPassBill and as a boolean to
            // buildSendBill.
            int addMenu = param.isAddMenu ? 1 : 0;
            // The send bill is built with this device's id as well as the user and the add-menu
            // flag.
            final PrintBillVo frontPrintBill = PrintTemplateBuilder.buildSendBill(printBill, param.user, param.isAddMenu, DeviceUtils.devId);
            final List<PrintBillVo> passPrintBillList = PrintTemplateBuilder.buildPassBill(printBill, param.user, addMenu);
            final List<PrintBillVo> partPrintBillList = PrintTemplateBuilder.buildPartBillItem(printBill, param.user);
            //print start
            XUtils.task().run(new Runnable() {
                @Override
                public void run() {
                    //多联前厅---送单
                    int count = SPUtils.getInt(null, "QR_ORDER_PRINT_COUNT", 1);
                    for (int i = 0; i < count; i++) {
                        startPrintFrontBill(frontPrintBill);
                    }
                    //过单
                    startPrintPassBillList(passPrintBillList);
                    //部分出品小票
                    startPrintPartBillList(partPrintBillList);
                }
            });
            //have add menu --> record print ticket
            if (param.isAddMenu && frontPrintBill != null) {
                StorePrintTicket printTicket = new StorePrintTicket();
                printTicket.printCode = IdUtils.newId();
                printTicket.printType = PrintTypeEnum.SEND_BILL.getId();
                printTicket.billId = printBill.BillID;
                // The ticket stores the send bill's print data as JSON under a fresh print code,
                // typed as SEND_BILL and linked to the bill.
                printTicket.billDetailJson = JsonUtils.to(frontPrintBill);
                printTicket.createTime = TimeUtils.nowDateTime();
                DbUtils.insert(printTicket);
            }
        }
        return param;
    }

    /**
     * Uses the send-bill template; a null bill prints nothing, and exceptions are logged, so the
     * remaining copies still print.
     */
    private void startPrintFrontBill(PrintBillVo printBillVo) {
        if (printBillVo == null) {
            return;
        }
        try {
            PrintTemplateFactory.newSendBillTemplate(printBillVo).print();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each pass bill is printed in its own try, so a failed ticket does not stop the rest; an
     * empty or null list prints nothing.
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
