/*
 * Sends the cached common store configuration to the server when its upload value is below 1. On
 * success, only the in-memory flag is set to 1, and no service call records it. The server's
 * result is returned whether or not it succeeded.
 */
package com.norrilio.controller.manager.data.upload;

import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.util.LogUtils;

/**
 * 配置参数同步
 * </ br>
 */
public class StoreCommonConfigUploadTask extends AbsUploadTask<Result> {

    public StoreCommonConfigUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
        LogUtils.d("StoreCommonConfig:" + config);
        // A null or already uploaded config skips the request.
        if (config == null || config.upload >= 1) {
            putUploadChange(false);
            return ResultHelper.success();
        }

        Result res = Api.updateStoreCommonConfig(StoreCache.getStoreId(), config);
        if (ResultHelper.isSuccess(res)) {
            config.upload = 1;
        }

        return res;
    }
}
