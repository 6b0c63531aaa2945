/*
 * Bill line-item controller that sends each action on one item of a bill to the bill item service.
 * Only amountOrder may print: when the service returns a print bill, it is queued through
 * XUtils.task() as a send-bill print. A null result means nothing prints. All other actions,
 * amountCancel included, queue no print.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IBillItemController;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IBillItemService;
import com.norrilio.model.service.IPrintService;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.XUtils;

public class BillItemControllerImpl implements IBillItemController {

    @Autowired
    private IBillItemService mBillItemService;
    @Autowired
    private IPrintService mPrintService;

    @Override
    public void hurry(String billId, String billItemId, String userId) throws MException {
        mBillItemService.hurry(billId, billItemId, userId);
    }

    @Override
    public void amountOrder(String billId, String billItemId, Double amount, String remark, String userId)
            throws MException {
        // The service's return value decides whether a print is needed. An MException from the
        // service stops the method before any print is queued.
        final PrintBillVo printBillVo = mBillItemService.amountOrder(billId, billItemId, amount, remark, userId);
        if (printBillVo != null) {
            XUtils.task().run(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reuses printSendBill, the same print the bill controller uses after
                        // sending a bill. Failures are caught and only printed as a stack trace.
                        mPrintService.printSendBill(printBillVo);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void amountCancel(String billId, String billItemId, Double amount, String remark, String userId)
            throws MException {
        mBillItemService.amountCancel(billId, billItemId, amount, remark, userId);
    }

    @Override
    public void free(String billId, String billItemId, String userId) throws MException {
        mBillItemService.free(billId, billItemId, userId);
    }

    @Override
    public void cancelFree(String billId, String billItemId, String userId) throws MException {
        mBillItemService.cancelFree(billId, billItemId, userId);
    }

    /**
     * Amount, discount rate and price are boxed Doubles, so a null value passes through to the
     * service.
     */
    @Override
    public void changeDiscountRate(String billId, String billItemId, Double discountRate, String userId)
            throws MException {
        mBillItemService.changeDiscountRate(billId, billItemId, discountRate, userId);
    }

    @Override
    public void changePrice(String billId, String billItemId, Double price, String userId) throws MException {
        mBillItemService.changePrice(billId, billItemId, price, userId);
    }

    @Override
    public void changeTable(String billId, String tableBillId, String tableId, String userId) throws MException {
        mBillItemService.changeTable(billId, tableBillId, tableId, userId);
    }
}
