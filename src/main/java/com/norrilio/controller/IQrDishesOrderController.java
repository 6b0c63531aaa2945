/*
 * Declares calls for mini-program scan-to-order and mall orders, bound to
 * QrDishesOrderControllerImpl. They cover paged order lists, a new-order count, and confirming or
 * refusing an order by storeId and orderId. They also cover meal and mall print jobs, and mall
 * cancel, delivery and self-pickup steps.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.entity.qrdishesOrder.DeliveryAddVo;
import com.norrilio.controller.entity.qrdishesOrder.MallCancelVo;
import com.norrilio.controller.entity.qrdishesOrder.MallPrintVo;
import com.norrilio.controller.entity.qrdishesOrder.QrOrderCount;
import com.norrilio.controller.entity.qrdishesOrder.VerifyCompleteVo;
import com.norrilio.controller.impl.QrDishesOrderControllerImpl;
import com.norrilio.exception.MException;

import java.util.List;

/**
 * 小程序 扫码点单 订单
 */
@Controller(QrDishesOrderControllerImpl.class)
public interface IQrDishesOrderController {

    /**
     * 小程序 扫码点单 订单列表
     */
    List<QrDishesOrderVo> queryQrDishesOrderList(int nextPage, String status, int pageSize, int isServeOnly) throws MException;

    /**
     * 小程序 点餐 点单
     */
    void dishConfirm(String storeId, String orderId) throws MException;

    /**
     * 小程序 扫码点单 订单数量
     */
    QrOrderCount queryNewQrOrderCount() throws MException;

    /**
     * 小程序 扫码点单 退单
     */
    void refuse(String reason, String orderId, String storeId) throws MException;

    /**
     * 小程序 商城订单 列表
     */
    List<QrDishesOrderVo> queryQrMealOrderList(int nextPage, int isShopOnly, int pageSize) throws MException;

    /**
     * 打印小程序配餐订单
     */
    void mealPrint(MallPrintVo mallPrintVo) throws MException;

    /**
     * 打印小程序配餐订单取消账单
     */
    void mealCancelPrint(MallPrintVo mallPrintVo) throws MException;

    /**
     * Takes the same MallPrintVo as mealPrint and mealCancelPrint.
     */
    void mallPrint(MallPrintVo mallPrintVo) throws MException;

    /**
     * Cancel and delivery each take their own value object and return nothing.
     */
    void mallCancel(MallCancelVo mallCancelVo) throws MException;

    void mallDelivery(DeliveryAddVo deliveryAddVo) throws MException;

    /**
     * Verify and complete both take VerifyCompleteVo, so one input object serves both self-pickup
     * steps.
     */
    void mallSelfPickVerify(VerifyCompleteVo verifyCompleteVo) throws MException;

    void mallSelfPickComplete(VerifyCompleteVo verifyCompleteVo) throws MException;
}
