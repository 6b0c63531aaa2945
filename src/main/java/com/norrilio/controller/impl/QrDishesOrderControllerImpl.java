/*
 * Front for QR and online orders, covering counting new orders, paged listing, confirming or
 * refusing dishes, delivery, self-pickup verification and completion, cancelling and printing.
 * Almost every method forwards straight to the order service. The paged list query is the
 * exception: it turns a single status code into the list of statuses the service filters on. The
 * meal print and cancel-print calls unpack a MallPrintVo into separate arguments.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IQrDishesOrderController;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.entity.qrdishesOrder.DeliveryAddVo;
import com.norrilio.controller.entity.qrdishesOrder.MallCancelVo;
import com.norrilio.controller.entity.qrdishesOrder.MallPrintVo;
import com.norrilio.controller.entity.qrdishesOrder.QrOrderCount;
import com.norrilio.controller.entity.qrdishesOrder.VerifyCompleteVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IQrDishesOrderService;

import java.util.List;

public class QrDishesOrderControllerImpl implements IQrDishesOrderController {


    /**
     * Shared by every method here and never assigned in this class, so it has to be set from
     * outside before any call.
     */
    @Autowired
    private IQrDishesOrderService mQrDishesOrderService;


    @Override
    public QrOrderCount queryNewQrOrderCount() throws MException {
        return mQrDishesOrderService.queryNewQrOrderCount();
    }

    /**
     * The status argument is a code chosen by the caller, not always the stored status. Codes 0, 1
     * and 5 query that single status. Code 6 queries statuses 2 and 4 together. Any other code,
     * such as 3, reaches no service call and returns null, so callers must handle a null list.
     */
    @Override
    public List<QrDishesOrderVo> queryQrDishesOrderList(int status, String qrOrderType, int requestPage, int requestRowCount)
            throws MException {
        if (0 == status) {
            // Status 0 is passed as a one-element array, while the other branches pass bare ints
            // in the same trailing position.
            int[] statusArr = new int[1];
            statusArr[0] = status;
            return mQrDishesOrderService.queryQrDishesOrderList(qrOrderType, requestPage, requestRowCount ,statusArr);
        } else if (1 == status) {
            return mQrDishesOrderService.queryQrDishesOrderList(qrOrderType, requestPage, requestRowCount , status);
        } else if (5 == status) {
            return mQrDishesOrderService.queryQrDishesOrderList(qrOrderType, requestPage, requestRowCount , status);
        } else if (6 == status) {
            // For example, status 6 with page 1 and 20 rows asks the service for one page of
            // orders whose status is 2 or 4.
            return mQrDishesOrderService.queryQrDishesOrderList(qrOrderType, requestPage, requestRowCount , 2 , 4);
        }

        return null;
    }

    @Override
    public void dishConfirm(String orderID, String orderType) throws MException {
        mQrDishesOrderService.dishConfirm(orderID,orderType);
    }

    @Override
    public void refuse(String orderID, String reason,String orderType) throws MException {
        mQrDishesOrderService.refuse(orderID,reason,orderType);
    }

    @Override
    public void mallDelivery(DeliveryAddVo vo) throws MException {
        mQrDishesOrderService.mallDelivery(vo);
    }

    @Override
    public void mallSelfPickVerify(VerifyCompleteVo vo) throws MException {
        mQrDishesOrderService.mallSelfPickVerify(vo);
    }

    @Override
    public void mallSelfPickComplete(VerifyCompleteVo vo) throws MException {
        mQrDishesOrderService.mallSelfPickComplete(vo);
    }

    @Override
    public void mallCancel(MallCancelVo vo) throws MException {
        mQrDishesOrderService.mallCancel(vo);
    }

    @Override
    public void mallPrint(MallPrintVo vo) throws MException {
        mQrDishesOrderService.mallPrint(vo);
    }

    @Override
    public List<QrDishesOrderVo> queryQrMealOrderList(int status ,int requestPage, int requestRowCount) throws MException {
         // Unlike the QR list, the meal list passes status straight through with no mapping, so
         // any value reaches the service.
         return mQrDishesOrderService.queryMealOrderList(status , requestPage, requestRowCount);
    }

    @Override
    public void mealPrint(MallPrintVo vo) throws MException {
        // Reads four fields from vo, so a null vo throws a NullPointerException before the service
        // is reached.
        mQrDishesOrderService.mealOrderPrint(vo.orderId,vo.UserID,vo.isPrintAll,vo.order);
    }

    @Override
    public void mealCancelPrint(MallPrintVo vo) throws MException {
        // Unpacks the same four fields as mealPrint, so both calls need vo populated the same way.
        mQrDishesOrderService.mealOrderCancelPrint(vo.orderId,vo.UserID,vo.isPrintAll,vo.order);
    }
}
