/*
 * Declares takeout order handling: paged listing and search, the confirm, make-meal and cancel
 * steps, the delivery calls, refund confirmation or rejection, and a count of new orders. Orders
 * are addressed here by a Long id, unlike the String ids used by the table controllers.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.TakeoutNewCountData;
import com.norrilio.controller.entity.TakeoutOrderVo;
import com.norrilio.controller.impl.TakeoutOrderControllerImpl;
import com.norrilio.exception.MException;

import java.util.List;

@Controller(TakeoutOrderControllerImpl.class)
public interface ITakeoutOrderController {
    /**
     * Pages by pageNo and pageSize and filters on an int orderState.
     */
    List<TakeoutOrderVo> getTakeoutOrderList(int pageNo, int pageSize, int orderState) throws MException;
    /**
     * Unlike the listing call, this one takes the query string first and no state filter.
     */
    List<TakeoutOrderVo> searchTakeoutOrderList(String queryStr, int pageNo, int pageSize) throws MException;
    void confirmOrder(Long orderId) throws MException;
    void makeMeal(Long orderId) throws MException;
    void cancelOrder(Long orderId, String reason) throws MException;
    void meituanCancelDelivery(Long orderId) throws MException;
    void meituanMajorDelivering(Long orderId) throws MException;
    void meituanMeDelivered(Long orderId) throws MException;
    void meituanMeDelivering(Long orderId) throws MException;
    TakeoutNewCountData queryTakeoutNewCountData() throws MException;
    void confirmRefund(Long orderId, String reason) throws MException;
    void rejectRefund(Long orderId, String reason) throws MException;
    void updateUserCancelOrderHasRead() throws MException;
}
