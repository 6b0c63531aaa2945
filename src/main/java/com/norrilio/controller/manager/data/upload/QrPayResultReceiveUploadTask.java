/*
 * Reports pending scan-to-pay success results to the server one at a time. Each result's id is
 * sent for the current store. Accepted results are collected and handed back to IDataUploadService
 * to be marked, while rejected ones are skipped and remain pending for a later run.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StoreQrPayResult;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

/**
 * 扫码支付成功回调
 * </ br>
 */
public class QrPayResultReceiveUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mDataUploadService;

    public QrPayResultReceiveUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StoreQrPayResult> list = mDataUploadService.getUploadQrPayResultReceiveList();
        LogUtils.d("StoreQrPayResult list:" + list);

        if (CheckUtils.isEmpty(list)) {
            putUploadChange(false);
            return ResultHelper.success();
        }

        List<StoreQrPayResult> resList = Lists.newArrayList();

        int storeId = StoreCache.getStoreId();
        ResultHelper.success();
        // A failed call does not stop the loop, and the one-second pause runs only after an
        // accepted result, so two accepted out of five means two pauses.
        for (StoreQrPayResult payResult : list) {
            Result res = Api.qrCodePayResultReceive(storeId, payResult.id);
            if (!ResultHelper.isSuccess(res)) {
                continue;
            }

            resList.add(payResult);
            SystemUtils.sleep(1000);
        }

        // The list passed here is empty when every call failed.
        mDataUploadService.updateUploadQrPayResultReceiveList(resList);

        // Report failure so the task runs again until nothing is left to upload
        return ResultHelper.failed();
    }
}
