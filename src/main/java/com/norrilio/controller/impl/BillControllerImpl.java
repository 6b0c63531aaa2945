/*
 * Bill controller in which each operation delegates to the bill service. The operations that
 * return a printable bill (send, pay, merged pay, hang) then hand printing to XUtils.task() as a
 * Runnable. The service call comes first, so a thrown MException stops the method before any print
 * is queued. Print exceptions are caught inside the Runnable and only printed as a stack trace, so
 * a failed print neither undoes nor reports against a completed bill operation. The remaining
 * methods are plain pass-throughs.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IBillController;
import com.norrilio.controller.entity.bill.BarWaitingPayBillAddVo;
import com.norrilio.controller.entity.bill.BillHangVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.MergeWaitingPayBillAddVo;
import com.norrilio.controller.entity.bill.WaitingPayBillAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IBillService;
import com.norrilio.model.service.IPrintService;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.XUtils;

import java.util.List;

public class BillControllerImpl implements IBillController {

    @Autowired
    private IBillService mBillService;
    @Autowired
    private IPrintService mPrintService;

    @Override
    public void sendBill(String billId, List<BillItemVo> sendMenuList, String userId, boolean isClean,
                         boolean noPrintOrder, String tableId, String reason) throws MException {
        // The bill is sent even when noPrintOrder is true. The flag goes to the service as well,
        // and here it only decides whether printing is queued.
        PrintBillVo printBill = mBillService.sendBill(billId, sendMenuList, userId, isClean, noPrintOrder, tableId, reason);
        // When noPrintOrder is true, the returned printBill is never used.
        if (!noPrintOrder) {
            XUtils.task().run(new Runnable() {
                @Override
                public void run() {
                    try {
                        // printBill is an effectively final local, which is why the anonymous
                        // Runnable can capture it.
                        mPrintService.printSendBill(printBill);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The change methods take boxed values and pass them on unchanged, so a null value reaches the
     * service as null.
     */
    @Override
    public void changePeopleCount(String billId, Integer peopleCount, String userId) throws MException {
        mBillService.changePeopleCount(billId, peopleCount, userId);
    }

    @Override
    public void changeDiscountRate(String billId, Double discountRate, String userId) throws MException {
        mBillService.changeDiscountRate(billId, discountRate, userId);
    }

    @Override
    public void changeServiceRate(String billId, Double serviceRate, String userId) throws MException {
        mBillService.changeServiceRate(billId, serviceRate, userId);
    }

    @Override
    public void changeBalconyCost(String billId, Double balconyCost, String userId) throws MException {
        mBillService.changeBalconyCost(billId, balconyCost, userId);
    }

    @Override
    public void changeReduceMantissa(String billId, Double reduceMantissa, String userId) throws MException {
        mBillService.changeReduceMantissa(billId, reduceMantissa, userId);
    }

    @Override
    public void changePromoteActive(String billId, Long activeId, String userId) throws MException {
        mBillService.changePromoteActive(billId, activeId, userId);
    }

    @Override
    public void payBill(String billId, String remark, String userId) throws MException {
        // Unlike sendBill, payment printing is always queued; a null printBill is handed to
        // printPayBill as is.
        PrintBillVo printBill = mBillService.payBill(billId, remark, userId);
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    mPrintService.printPayBill(printBill);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void cancelPayBill(String billId, String userId) throws MException {
        // Cancelling a payment prints nothing.
        mBillService.cancelPayBill(billId, userId);
    }

    @Override
    public void mergePayBill(String mergeId, String remark, String userId) throws MException {
        // The service returns a list of print bills, and the whole list goes to printMergePayBill
        // in a single call.
        List<PrintBillVo> printBillList = mBillService.mergePayBill(mergeId, remark, userId);
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    mPrintService.printMergePayBill(printBillList);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void cancelMergePayBill(String mergeId, String userId) throws MException {
        mBillService.cancelMergePayBill(mergeId, userId);
    }

    @Override
    public void hangBill(BillHangVo vo) throws MException {
        // vo is read again inside the task for isPrintObtainCode, so the print choice uses the
        // flag's value at the moment the task runs.
        PrintBillVo printBill = mBillService.hangBill(vo);
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    // The obtain-code slip replaces the normal payment print, so only one of the
                    // two is printed.
                    if (vo.isPrintObtainCode) {
                        mPrintService.printObtainCodeBill(printBill);
                    } else {
                        mPrintService.printPayBill(printBill);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void deleteHangBill(String hangId, String userId) throws MException {
        mBillService.deleteHangBill(hangId, userId);
    }

    /**
     * The waiting-pay add and delete methods below only forward to the service and queue no print.
     */
    @Override
    public void waitingPayBillAdd(WaitingPayBillAddVo vo) throws MException {
        mBillService.waitingPayBillAdd(vo);
    }

    @Override
    public void mergeWaitingPayBillAdd(MergeWaitingPayBillAddVo vo) throws MException {
        mBillService.mergeWaitingPayBillAdd(vo);
    }

    @Override
    public void barWaitingPayBillAdd(BarWaitingPayBillAddVo vo) throws MException {
        mBillService.barWaitingPayBillAdd(vo);
    }

    @Override
    public void deleteWaitingPayBill(String billId, String userId) throws MException {
        mBillService.deleteWaitingPayBill(billId, userId);
    }

    @Override
    public void deleteMergeWaitingPayBill(String billId, String userId) throws MException {
        mBillService.deleteMergeWaitingPayBill(billId, userId);
    }
}
