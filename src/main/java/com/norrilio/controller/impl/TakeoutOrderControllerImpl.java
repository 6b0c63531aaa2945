/*
 * Exposes takeout-order operations (new-order counts, paged listing by status, keyword search, and
 * the order, refund and delivery state actions) to callers of ITakeoutOrderController. Every
 * method forwards its arguments unchanged to the takeout order service. It returns that service's
 * result or lets its MException propagate, so all validation, paging rules and state checks live
 * in the service. The controller holds no state besides the service reference.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.ITakeoutOrderController;
import com.norrilio.controller.entity.TakeoutNewCountData;
import com.norrilio.controller.entity.TakeoutOrderVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.ITakeoutOrderService;

import java.util.List;

public class TakeoutOrderControllerImpl implements ITakeoutOrderController {

  /**
   * Never assigned in this class; it must be set before any method runs, otherwise each call fails
   * with a NullPointerException.
   */
  @Autowired
  private ITakeoutOrderService mTakeoutOrderService;

  @Override
  public TakeoutNewCountData queryTakeoutNewCountData() throws MException {
    return mTakeoutOrderService.queryTakeoutNewCountData();
  }

  /**
   * Status, page number and page size are passed through as given, with no range check here.
   */
  @Override
  public List<TakeoutOrderVo> getTakeoutOrderList(
      int status,
      int pageNo,
      int pageSize) throws MException {
    return mTakeoutOrderService.getTakeoutOrderList(status, pageNo, pageSize);
  }

  @Override
  public List<TakeoutOrderVo> searchTakeoutOrderList(
      String keyword,
      int pageNo,
      int pageSize) throws MException {
    return mTakeoutOrderService.searchTakeoutOrderList(keyword, pageNo, pageSize);
  }

  @Override
  public void confirmOrder(Long orderId) throws MException {
    mTakeoutOrderService.confirmOrder(orderId);
  }

  @Override
  public void cancelOrder(Long orderId, String reason) throws MException {
    mTakeoutOrderService.cancelOrder(orderId, reason);
  }

  @Override
  public void confirmRefund(Long orderId, String reason) throws MException {
    mTakeoutOrderService.confirmRefund(orderId, reason);
  }

  @Override
  public void rejectRefund(Long orderId, String reason) throws MException {
    mTakeoutOrderService.rejectRefund(orderId, reason);
  }

  @Override
  public void makeMeal(Long orderId) throws MException {
    mTakeoutOrderService.makeMeal(orderId);
  }

  @Override
  public void meituanMeDelivering(Long orderId) throws MException {
    mTakeoutOrderService.meituanMeDelivering(orderId);
  }

  @Override
  public void meituanMeDelivered(Long orderId) throws MException {
    mTakeoutOrderService.meituanMeDelivered(orderId);
  }

  @Override
  public void meituanMajorDelivering(Long orderId) throws MException {
    // Delegates to the service method spelled metituanMajorDelivering, the only one whose name
    // differs from the controller method it backs.
    mTakeoutOrderService.metituanMajorDelivering(orderId);
  }

  @Override
  public void meituanCancelDelivery(Long orderId) throws MException {
    mTakeoutOrderService.meituanCancelDelivery(orderId);
  }

  @Override
  public void updateUserCancelOrderHasRead() throws MException {
    mTakeoutOrderService.updateUserCancelOrderHasRead();
  }
}
