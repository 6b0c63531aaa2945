/*
 * Confirms pending scan-to-order dish orders with the server one at a time. The pending list comes
 * from IDataUploadService, and each order id is sent for the current store. Only the orders the
 * server accepted are passed back to the service to be marked as uploaded, so failed orders stay
 * pending for a later run.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

/**
 * 扫码点餐确认同步
 * </ br>
 */
public class QrDishesOrderReceiveUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mDataUploadService;

    public QrDishesOrderReceiveUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StoreQrDishesOrder> list = mDataUploadService.getUploadQrDishesOrderReceiveList();
        LogUtils.d("StoreQrDishesOrder list:" + list);

        if (CheckUtils.isEmpty(list)) {
            // The flag is set to false under a fixed key rather than through putUploadChange.
            UploadChange.put("KEY_QR_DISHES_ORDER_RECEIVE", false);
            return ResultHelper.success();
        }

        List<StoreQrDishesOrder> resList = Lists.newArrayList();

        int storeId = StoreCache.getStoreId();
        ResultHelper.success();

        // With three orders where the second fails, orders one and three are marked and there are
        // two one-second pauses, since the pause follows only successful calls.
        for (StoreQrDishesOrder orderEntity : list) {
            Result res = Api.qrDishesOrderReceiveSync(storeId, orderEntity.orderId);
            if (!ResultHelper.isSuccess(res)) {
                continue;
            }

            resList.add(orderEntity);
            SystemUtils.sleep(1000);
        }

        mDataUploadService.updateUploadQrDishesOrderReceiverList(resList);
        // Report failure so the task runs again until nothing is left to upload
        return ResultHelper.failed();
    }
}
