/*
 * Reports completion of each queued QR dish order to the server by its POS bill id and subject id
 * for the cached store. The accepted orders are collected and handed back to the upload service in
 * one update call. An empty queue records false under a literal change key and returns success
 * without a request.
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

public class QrDishesOrderCompleteUploadTask extends AbsUploadTask<Result> {
    @Autowired
    private IDataUploadService mDataUploadService;

    public QrDishesOrderCompleteUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StoreQrDishesOrder> list = mDataUploadService.getUploadQrDishesOrderCompleteList();
        LogUtils.d("StoreQrDishesOrder list:" + list);
        if(CheckUtils.isEmpty(list)) {
            UploadChange.put("KEY_QR_DISHES_ORDER_COMPLETE", false);
            return ResultHelper.success();
        }
        List<StoreQrDishesOrder> orders = Lists.newArrayList();
        int storeId = StoreCache.getStoreId();
        // The returned value never depends on the outcome of the requests.
        Result result = ResultHelper.success();
        for(StoreQrDishesOrder item : list) {
            Result r = Api.qrDishesOrderCompleteSync(storeId, item.posBillId, item.subjectId);
            // A rejected order moves straight on to the next one with no pause.
            if(!ResultHelper.isSuccess(r)) {
                continue;
            }
            orders.add(item);
            // The one-second pause comes only after an accepted order, so a queue of 5 with 2
            // rejected waits about 3 seconds in total.
            SystemUtils.sleep(1000);
        }
        // Receives only the orders the server accepted.
        mDataUploadService.updateUploadQrDishesOrderCompleteList(orders);
        return ResultHelper.failed();// 总是返回失败
    }
}
