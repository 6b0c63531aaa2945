/*
 * Declares takeout order handling: paged listing and waybill search, a count of new orders,
 * confirm, cancel with a reason, making the meal, delivery steps, and refund confirm or reject by
 * task id. It also provides the lists used for auto confirm, auto meal making and printing user
 * cancellations. Order calls take Long ids, while the has-checks pair a bill id with a task id.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.TakeoutNewCountData;
import com.norrilio.controller.entity.TakeoutOrderVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreTakeoutOrder;
import com.norrilio.model.service.impl.TakeoutOrderServiceImpl;

import java.util.List;

@Service(value = TakeoutOrderServiceImpl.class)
public interface ITakeoutOrderService {
    /**
     * Paging arguments come as first, then pageNum.
     */
    List<TakeoutOrderVo> searchTakeoutOrderList(String waybill, int first, int pageNum) throws MException;

    /**
     * Paging arguments come in the opposite order here, pageNum then first, so a call with them
     * swapped still compiles.
     */
    List<TakeoutOrderVo> getTakeoutOrderList(int orderType, int pageNum, int first) throws MException;

    TakeoutNewCountData queryTakeoutNewCountData() throws MException;


    void confirmOrder(Long orderID) throws MException;

    void cancelOrder(Long orderId, String reason) throws MException;

    void makeMeal(Long orderId) throws MException;

    void meituanMeDelivering(Long orderId) throws MException;

    void meituanCancelDelivery(Long orderId) throws MException;

    void metituanMajorDelivering(Long orderId) throws MException;

    void meituanMeDelivered(Long orderId) throws MException;


    boolean hasTakeoutNewOrder(String billId, Long taskId) throws MException;

    boolean hasTakeoutCancelOrder(String billId, Long taskId) throws MException;

    void confirmRefund(Long taskId, String reason) throws MException;

    void rejectRefund(Long taskId, String reason) throws MException;

    boolean hasTakeoutUserCancelOrder(String billId, Long taskId) throws MException;

    List<StoreTakeoutOrder> getAutoConfirmTakeoutOrderList(Long storeID) throws MException;

    List<StoreTakeoutOrder> getUserCancelTakeoutOrderPrintList(Long storeID) throws MException;

    void printUserCancelOrder(Long storeID) throws MException;

    void updateUserCancelOrderHasRead() throws MException;


    List<StoreTakeoutOrder> getAutoMakeMealTakeoutOrderList() throws MException;
}
