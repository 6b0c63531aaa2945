/*
 * Handles a store's takeout orders: it answers polling questions, builds counts and paged order
 * lists, and carries out order actions. Reads go through the three injected DAOs. Listed orders
 * are filled with their item lines and their update history before they are returned. Confirm and
 * cancel are handed to handler chains. Refund, meal and delivery actions first make a synchronous
 * remote call with the cached store id and then write the new status to the local row. That order
 * means a failed remote call leaves the local row unchanged.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.TakeoutNewCountData;
import com.norrilio.controller.entity.TakeoutOrderVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreTakeoutOrderDao;
import com.norrilio.model.dao.IStoreTakeoutOrderItemDao;
import com.norrilio.model.dao.IStoreTakeoutOrderUpdateDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTakeoutOrder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.ITakeoutOrderService;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.takeout.CancelOrderHandler;
import com.norrilio.model.service.chain.takeout.CancelOrderPrintHandler;
import com.norrilio.model.service.chain.takeout.ConfirmOrderHandler;
import com.norrilio.model.service.chain.takeout.ConfirmOrderPrintHandler;
import com.norrilio.model.service.chain.takeout.TakeoutParam;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class TakeoutOrderServiceImpl implements ITakeoutOrderService {

    /**
     * Main order DAO, used for the status flags, counts, list queries and single-order lookups by
     * orderId.
     */
    @Autowired
    private IStoreTakeoutOrderDao mStoreTakeoutOrderDao;
    /**
     * Loads an order's item lines keyed by takeoutOrderId, which is a different key from the
     * orderId used elsewhere.
     */
    @Autowired
    private IStoreTakeoutOrderItemDao mStoreTakeoutOrderItemDao;
    /**
     * Loads an order's update history keyed by orderId.
     */
    @Autowired
    private IStoreTakeoutOrderUpdateDao mStoreTakeoutOrderUpdateDao;

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public boolean hasTakeoutNewOrder(String orderFrom, Long leftTime) throws MException {
        // A null or empty orderFrom or leftTime is rejected with PARAM_NULL before the DAO is
        // queried.
        if (CheckUtils.isOrEmpty(orderFrom, leftTime)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        return mStoreTakeoutOrderDao.hasStoreTakeoutNewOrder(orderFrom, leftTime);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public boolean hasTakeoutCancelOrder(String orderFrom, Long leftTime) throws MException {
        // Same guard as the new-order check; both arguments must be present.
        if (CheckUtils.isOrEmpty(orderFrom, leftTime)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        return mStoreTakeoutOrderDao.hasStoreTakeoutCancelOrder(orderFrom, leftTime);
    }

    @Override
    public boolean hasTakeoutUserCancelOrder(String orderFrom, Long leftTime) throws MException {
        // Unlike the two checks above, this one checks no arguments and passes them straight to
        // the DAO.
        return mStoreTakeoutOrderDao.hasTakeoutUserCancelOrder(orderFrom, leftTime);
    }


    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public List<StoreTakeoutOrder> getAutoConfirmTakeoutOrderList(Long leftTime) throws MException {
        // Returns what the DAO selects as new orders for leftTime; this method does no filtering
        // of its own.
        return mStoreTakeoutOrderDao.getStoreTakeoutOrderListForNewOrder(leftTime);
    }

    @Override
    public List<StoreTakeoutOrder> getUserCancelTakeoutOrderPrintList(Long leftTime) throws MException {
        return mStoreTakeoutOrderDao.getUserCancelTakeoutOrderPrintList(leftTime);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public TakeoutNewCountData queryTakeoutNewCountData() throws MException {
        // Each count comes from its own DAO query, run one after another, so the five values are
        // not read at one single instant.
        TakeoutNewCountData countData = new TakeoutNewCountData();
        // The new count uses order status 2 and the confirm count uses order status 4. The refund
        // count below uses refund status 2.
        countData.newCount = mStoreTakeoutOrderDao.getStoreTakeoutOrderCountByOrderStatus(2);
        countData.confirmCount = mStoreTakeoutOrderDao.getStoreTakeoutOrderCountByOrderStatus(4);
        countData.refundCount = mStoreTakeoutOrderDao.getStoreTakeoutOrderCountByRefundStatus(2);
        countData.userCancelCount = mStoreTakeoutOrderDao.getUserCancelTakeoutOrderCountNotRead();
        countData.notMakeMeal = mStoreTakeoutOrderDao.getNotMakeMealTakeoutOrderCount();

        return countData;
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public List<TakeoutOrderVo> getTakeoutOrderList(int queryType, int offset, int limit) throws MException {
        // queryType picks the DAO query. For example, 1 reads order status 2, 5 reads status 8, 6
        // reads status 9 and 3 reads refund status 2. Types 2, 4 and 8 use their own list queries.
        // Any other value, such as 7, calls no DAO, so the list stays null when it reaches the
        // emptiness check.
        List<TakeoutOrderVo> takeoutOrderVos = null;
        if (queryType == 1) {
            takeoutOrderVos = mStoreTakeoutOrderDao.getTakeoutOrderVoListByOrderStatus(2, offset, limit);
        } else if (queryType == 5) {
            takeoutOrderVos = mStoreTakeoutOrderDao.getTakeoutOrderVoListByOrderStatus(8, offset, limit);
        } else if (queryType == 6) {
            takeoutOrderVos = mStoreTakeoutOrderDao.getTakeoutOrderVoListByOrderStatus(9, offset, limit);
        } else if (queryType == 3) {
            takeoutOrderVos = mStoreTakeoutOrderDao.getTakeoutOrderVoListByRefundStatus(2, offset, limit);
        } else if (queryType == 2) {
            takeoutOrderVos = mStoreTakeoutOrderDao.getDeliveryTakeoutOrderVoList(offset, limit);
        } else if (queryType == 4) {
            takeoutOrderVos = mStoreTakeoutOrderDao.getGoingTakeoutOrderVoList(offset, limit);
        } else if (queryType == 8) {
            takeoutOrderVos = mStoreTakeoutOrderDao.getNotMakeMealTakeoutOrderVoList(offset, limit);
        }

        // Returns early so an empty result costs no extra queries, and the caller gets back the
        // same object the DAO returned.
        if (CheckUtils.isEmpty(takeoutOrderVos)) {
            return takeoutOrderVos;
        }

        // Runs two extra queries per order, so a page of limit orders costs up to 2 * limit more
        // DAO calls. Each vo is filled in place.
        for (TakeoutOrderVo vo : takeoutOrderVos) {
            vo.itemList = mStoreTakeoutOrderItemDao.getStoreTakeoutOrderItemListByTakeoutOrderId(vo.takeoutOrderId);
            vo.updateList = mStoreTakeoutOrderUpdateDao.getStoreTakeoutOrderUpdateListByOrderId(vo.orderId);
        }
        return takeoutOrderVos;
    }

    @Override
    public List<TakeoutOrderVo> searchTakeoutOrderList(String keyword, int offset, int limit) throws MException {
        // keyword, offset and limit are passed to the DAO unchecked. Enrichment then works as in
        // getTakeoutOrderList.
        List<TakeoutOrderVo> takeoutOrderVos = mStoreTakeoutOrderDao.getSearchTakeoutOrderVoList(keyword, offset, limit);
        if (CheckUtils.isEmpty(takeoutOrderVos)) {
            return takeoutOrderVos;
        }

        for (TakeoutOrderVo vo : takeoutOrderVos) {
            vo.itemList = mStoreTakeoutOrderItemDao.getStoreTakeoutOrderItemListByTakeoutOrderId(vo.takeoutOrderId);
            vo.updateList = mStoreTakeoutOrderUpdateDao.getStoreTakeoutOrderUpdateListByOrderId(vo.orderId);
        }
        return takeoutOrderVos;
    }

    @Override
    public List<StoreTakeoutOrder> getAutoMakeMealTakeoutOrderList() throws MException {
        // time window of the last three minutes
        long startTime = TimeUtils.nowLong() - 180000L;
        // The clock is read a second time here, so the window runs from now minus 180000 ms up to
        // a slightly later now, for example from 1000 to 181000 when the first read gives 181000.
        long endTime = TimeUtils.nowLong();
        return mStoreTakeoutOrderDao.getAutoMakeMealTakeoutOrderList(startTime, endTime);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void confirmOrder(Long orderId) throws MException {
        // Only orderId is required; the rest of the confirm work happens inside the handlers.
        if (CheckUtils.isOrEmpty(orderId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }

        // A fresh TakeoutParam carries the orderId to every handler in the chain.
        TakeoutParam takeoutParam = new TakeoutParam();
        takeoutParam.orderId = orderId;

        // The confirm handler is added first and the print handler second, and a new chain is
        // built on each call.
        HandlerChain<TakeoutParam> chain = new HandlerChain<>();
        chain.addHandler(new ConfirmOrderHandler());
        chain.addHandler(new ConfirmOrderPrintHandler());
        chain.doHandler(takeoutParam);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void cancelOrder(Long orderId, String reason) throws MException {
        // Cancelling needs both an orderId and a reason; either one missing gives PARAM_NULL.
        if (CheckUtils.isOrEmpty(orderId, reason)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        TakeoutParam takeoutParam = new TakeoutParam();
        takeoutParam.orderId = orderId;
        takeoutParam.reason = reason;

        // Same pattern as confirmOrder. The cancel handler is added before its print handler, and
        // both receive the same param holding the id and the reason.
        HandlerChain<TakeoutParam> chain = new HandlerChain<>();
        chain.addHandler(new CancelOrderHandler());
        chain.addHandler(new CancelOrderPrintHandler());
        chain.doHandler(takeoutParam);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void confirmRefund(Long orderId, String reason) throws MException {
        // Only orderId is checked here; reason goes on to the remote call exactly as given.
        if (CheckUtils.isEmpty(orderId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }

        // The local row supplies orderFrom for the remote call and is the object that gets updated
        // afterwards.
        StoreTakeoutOrder takeoutOrder = mStoreTakeoutOrderDao.getStoreTakeoutOrderByOrderId(orderId);
        if (takeoutOrder == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TAKEOUT_ORDER_NULL);
        }

        int storeId = StoreCache.getStoreId();
        try {
            // The remote call needs the store id, the order's orderFrom, the orderId and the
            // reason.
            Result result = Api.takeoutConfirmRefundSync(storeId, takeoutOrder.orderFrom, orderId, reason);
            if (!ResultHelper.isSuccess(result)) {
                // This exception is thrown inside the try, so it also passes through the catch
                // below and is rebuilt there.
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            // Every MException from the remote step is printed and rethrown, so the local update
            // below runs only if the call succeeds.
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }

        // Sets refund status 6 on the loaded object and writes the whole row back.
        takeoutOrder.refundStatus = 6;
        DbUtils.update(takeoutOrder);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void rejectRefund(Long orderId, String reason) throws MException {
        if (CheckUtils.isEmpty(orderId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }

        // Follows the same lookup, remote call and update order as confirmRefund, but with the
        // reject endpoint.
        StoreTakeoutOrder takeoutOrder = mStoreTakeoutOrderDao.getStoreTakeoutOrderByOrderId(orderId);
        if (takeoutOrder == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TAKEOUT_ORDER_NULL);
        }

        int storeId = StoreCache.getStoreId();
        try {
            Result result = Api.takeoutRejectRefundSync(storeId, takeoutOrder.orderFrom, orderId, reason);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }

        // Rejection stores refund status 5, where confirmRefund stores 6.
        takeoutOrder.refundStatus = 5;
        DbUtils.update(takeoutOrder);
    }

    @Override
    public void makeMeal(Long orderId) throws MException {
        // orderId goes straight to the lookup without the PARAM_NULL check used by the other
        // actions. An order that is not found raises TAKEOUT_ORDER_NULL.
        StoreTakeoutOrder takeoutOrder = mStoreTakeoutOrderDao.getStoreTakeoutOrderByOrderId(orderId);
        if (takeoutOrder == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TAKEOUT_ORDER_NULL);
        }

        int storeId = StoreCache.getStoreId();
        try {
            // Reports the meal as complete to the remote side; the local flag is set only after
            // this call succeeds.
            Result result = Api.takeoutPreparationMealComplete(storeId, takeoutOrder.orderFrom, orderId);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }

        // Marks the meal as made and stamps the current time, both in the same update.
        takeoutOrder.makeMealState = BooleanEnum.TRUE.getValue();
        takeoutOrder.makeMealTime = TimeUtils.nowLong();
        DbUtils.update(takeoutOrder);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void meituanMeDelivering(Long orderId) throws MException {
        if (CheckUtils.isEmpty(orderId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }

        // The local order must exist even though the remote call below does not use any of its
        // fields.
        StoreTakeoutOrder takeoutOrder = mStoreTakeoutOrderDao.getStoreTakeoutOrderByOrderId(orderId);
        if (takeoutOrder == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TAKEOUT_ORDER_NULL);
        }

        int storeId = StoreCache.getStoreId();
        try {
            // Sends the cached store name with the orderId. Unlike the refund calls, orderFrom is
            // not passed.
            Result result = Api.takeoutMeituanMeDeliveringSync(storeId, orderId, StoreCache.getStoreName(), "");
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }

        // Order status becomes 6 and deliver status 4, and both are written in one update.
        takeoutOrder.orderStatus = 6;
        takeoutOrder.deliverStatus = 4;
        DbUtils.update(takeoutOrder);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void meituanMeDelivered(Long orderId) throws MException {
        if (CheckUtils.isEmpty(orderId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }

        // Same lookup, remote call and update order as the delivering action.
        StoreTakeoutOrder takeoutOrder = mStoreTakeoutOrderDao.getStoreTakeoutOrderByOrderId(orderId);
        if (takeoutOrder == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TAKEOUT_ORDER_NULL);
        }

        int storeId = StoreCache.getStoreId();
        try {
            Result result = Api.takeoutMeituanMeDeliveredSync(storeId, orderId);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }

        // Completion sets order status 8 and deliver status 5.
        takeoutOrder.orderStatus = 8;
        takeoutOrder.deliverStatus = 5;
        DbUtils.update(takeoutOrder);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void metituanMajorDelivering(Long orderId) throws MException {
        if (CheckUtils.isEmpty(orderId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }

        // Same pattern as the other delivery actions, using a different remote endpoint.
        StoreTakeoutOrder takeoutOrder = mStoreTakeoutOrderDao.getStoreTakeoutOrderByOrderId(orderId);
        if (takeoutOrder == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TAKEOUT_ORDER_NULL);
        }

        int storeId = StoreCache.getStoreId();
        try {
            Result result = Api.takeoutMetituanMajorDeliveringSync(storeId, orderId);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }

        // Order status 6 is shared with the other delivering action, but here deliver status is 1
        // rather than 4.
        takeoutOrder.orderStatus = 6;
        takeoutOrder.deliverStatus = 1;
        DbUtils.update(takeoutOrder);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void meituanCancelDelivery(Long orderId) throws MException {
        if (CheckUtils.isEmpty(orderId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }

        // The order must exist locally before the remote cancel is attempted.
        StoreTakeoutOrder takeoutOrder = mStoreTakeoutOrderDao.getStoreTakeoutOrderByOrderId(orderId);
        if (takeoutOrder == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TAKEOUT_ORDER_NULL);
        }

        int storeId = StoreCache.getStoreId();
        try {
            Result result = Api.takeoutMeituanCancelDeliverySync(storeId, orderId);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }

        // Only the deliver status changes, to 6; the order status is left as it was.
        takeoutOrder.deliverStatus = 6;
        DbUtils.update(takeoutOrder);
    }

    @Override
    public void updateUserCancelOrderHasRead() throws MException {
        // Marks user-cancelled orders as read in a single DAO call with no filter argument.
        mStoreTakeoutOrderDao.updateUserCancelOrderHasRead();
    }

    @Override
    public void printUserCancelOrder(Long orderId) throws MException {
        // A missing order ends the method quietly, with no exception and no flag update.
        StoreTakeoutOrder takeoutOrder = mStoreTakeoutOrderDao.getStoreTakeoutOrderByOrderId(orderId);
        if (takeoutOrder == null) {
            return;
        }

        // Builds the bill from the order and its items loaded by takeoutOrderId. The third
        // argument is true here.
        PrintBillVo printBillVo = PrintTemplateBuilder.buildPrintTakeoutOrder(takeoutOrder
                , mStoreTakeoutOrderItemDao.getStoreTakeoutOrderItemListByTakeoutOrderId(takeoutOrder.takeoutOrderId), true);
        // A null bill skips printing, but the row is still marked as printed below.
        if (printBillVo != null) {
            try {
                PrintTemplateFactory.newFrontTakeoutTemplate(printBillVo).print();
            } catch (Exception e) {
                // Print failures are only logged, so a failed print does not stop the cancel-print
                // flag update.
                e.printStackTrace();
            }
        }

        // Updates by the row's id rather than by orderId, and does so whether or not printing
        // succeeded.
        mStoreTakeoutOrderDao.updateStoreTakeoutOrderCancelPrintById(takeoutOrder.id);
    }
}
