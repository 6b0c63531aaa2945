/*
 * Declares handling of QR-code dish orders, mall orders and meal orders. It covers paged queries,
 * a count of new orders, refusal, mall cancel, self-pick verify and complete steps, delivery, and
 * dish confirmation. The auto-print queries return orders filtered by int status codes.
 * mealOrderPrint and mealOrderCancelPrint each take printed content, a bill id, a printStatus flag
 * and the order itself.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.entity.qrdishesOrder.DeliveryAddVo;
import com.norrilio.controller.entity.qrdishesOrder.MallCancelVo;
import com.norrilio.controller.entity.qrdishesOrder.MallPrintVo;
import com.norrilio.controller.entity.qrdishesOrder.QrOrderCount;
import com.norrilio.controller.entity.qrdishesOrder.VerifyCompleteVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.QrDishesOrderServiceImpl;

import java.util.List;

@Service(value = QrDishesOrderServiceImpl.class)
public interface IQrDishesOrderService {

    /**
     * first and pageNum are paging arguments; pageNum is varargs, so a caller may omit it or pass
     * several values.
     */
    List<QrDishesOrderVo> queryQrDishesOrderList(String billId, int status, int first, int... pageNum) throws MException;

    List<QrDishesOrderVo> queryMealOrderList(int status, int pageIndex, int pageSize) throws MException;

    QrOrderCount queryNewQrOrderCount() throws MException;

    /**
     * status is a String here, unlike the int status taken by the queries.
     */
    void refuse(String orderId, String billId, String status) throws MException;

    void mallPrint(MallPrintVo vo) throws MException;

    void mallCancel(MallCancelVo vo) throws MException;

    void mallSelfPickVerify(VerifyCompleteVo vo) throws MException;

    void mallSelfPickComplete(VerifyCompleteVo vo) throws MException;

    void mallDelivery(DeliveryAddVo vo) throws MException;

    /**
     * The cancel list below takes its ints in a different order: paymentStatus first, then
     * printStatus.
     */
    List<QrDishesOrderVo> queryAutoPrintMealOrderList(int status, int paymentStatus) throws MException;

    List<QrDishesOrderVo> queryAutoPrintMealOrderCancelList(int paymentStatus, int printStatus) throws MException;

    void mealOrderPrint(String printContent, String billId, boolean printStatus, QrDishesOrderVo qrDishesOrderVo) throws MException;

    void mealOrderCancelPrint(String printContent, String billId, boolean printStatus, QrDishesOrderVo qrDishesOrderVo) throws MException;

    void dishConfirm(String billId, String storeId) throws MException;
}
