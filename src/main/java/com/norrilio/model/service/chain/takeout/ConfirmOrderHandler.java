/*
 * Confirms a takeout order on the POS. It loads the order by param.orderId and asks the remote API
 * to confirm it when its status is 2. It may then schedule an automatic make-meal time. Finally it
 * sets status 4 and posConfirm, saves the order and passes it on in param.storeTakeoutOrder for
 * ConfirmOrderPrintHandler.
 */
package com.norrilio.model.service.chain.takeout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.TakeoutConfigCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreTakeoutOrderDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTakeoutConfig;
import com.norrilio.model.dao.entity.StoreTakeoutOrder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.RandomUtils;
import com.norrilio.util.TimeUtils;

import java.util.Date;

public class ConfirmOrderHandler implements IHandler<TakeoutParam> {

    @Autowired
    private IStoreTakeoutOrderDao mStoreTakeoutOrderDao;

    @Override
    public TakeoutParam handleRequest(TakeoutParam param) throws MException {
        StoreTakeoutOrder order = mStoreTakeoutOrderDao.getStoreTakeoutOrderByOrderId(param.orderId);
        if (order == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TAKEOUT_ORDER_NULL);
        }
        // Only status 2 triggers the remote confirm; any other status goes straight to the local
        // update.
        if (order.orderStatus == 2) {
            int storeId = StoreCache.getStoreId();
            try {
                Result result = Api.takeoutConfirm(storeId, order.orderFrom, order.orderId);
                if (!ResultHelper.isSuccess(result)) {
                    // a reply saying the order was already confirmed is not an error
                    if (!CheckUtils.contains(result.message, "已经确认")) {
                        throw MExceptionBuilder.buildException(result);
                    }
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
        }
        StoreTakeoutConfig takeoutConfig = TakeoutConfigCache.getTakeoutConfig();
        // Reads orderStatus before it is overwritten with 4 below. So the make-meal time is set
        // only for status-2 orders from ele, or from meituan with delivery type 1, and only when
        // the switch is on and the minimum is positive.
        if (order.orderStatus == 2
                && (order.orderFrom.equals("ele") ||
                    (order.orderFrom.equals("meituan") && TakeoutConfigCache.getMeituanDeliveryType() == 1))
                && BooleanEnum.toBoolean(takeoutConfig.autoMakeMealSwitch) && takeoutConfig.autoMakeMealMinTime > 0) {
            // For example, with a minimum of 5 and a maximum of 10, a random result of 7 sets
            // makeMealTime to the current time plus 7 minutes, in epoch milliseconds.
            int time = RandomUtils.random(takeoutConfig.autoMakeMealMinTime, takeoutConfig.autoMakeMealMaxTime);
            order.makeMealTime = TimeUtils.addMinute(new Date(), time).getTime();
            LogUtils.d("time:" + time + "  makeMealTime:" + TimeUtils.getDateTime(order.makeMealTime));
        }
        order.orderStatus = 4;
        order.posConfirm = BooleanEnum.toInt(true);
        DbUtils.update(order);
        param.storeTakeoutOrder = order;
        return param;
    }
}
