/*
 * Cancels a takeout order. It loads the order by param.orderId and rejects a missing or already
 * cancelled order. It asks the remote API to cancel it with param.reason, and only after a
 * successful reply marks the order status 9 locally and stores it. The saved order is put on
 * param.storeTakeoutOrder, which CancelOrderPrintHandler reads.
 */
package com.norrilio.model.service.chain.takeout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreTakeoutOrderDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTakeoutOrder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.chain.IHandler;

public class CancelOrderHandler implements IHandler<TakeoutParam> {

    @Autowired
    private IStoreTakeoutOrderDao mStoreTakeoutOrderDao;

    @Override
    public TakeoutParam handleRequest(TakeoutParam param) throws MException {
        StoreTakeoutOrder order = mStoreTakeoutOrderDao.getStoreTakeoutOrderByOrderId(param.orderId);
        if (order == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TAKEOUT_ORDER_NULL);
        }
        // status 9: order already cancelled
        if (order.orderStatus == 9) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TAKEOUT_ORDER_HAS_CANCEL);
        }
        int storeId = StoreCache.getStoreId();
        // A non-success Result becomes an MException inside the try, so it reaches the catch and
        // is rethrown; either way the local status stays unchanged.
        try {
            Result result = Api.takeoutCancel(storeId, order.orderFrom, order.orderId, param.reason);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
        order.orderStatus = 9;
        DbUtils.update(order);
        param.storeTakeoutOrder = order;
        return param;
    }
}
