/*
 * Sends the cached takeout configuration for the current store when it is not yet marked as
 * uploaded. A successful TakeoutConfigRsp, returned as the task's Result, leads to recording the
 * upload through IDataUploadService and setting the config's upload flag to 1. The response data
 * is not otherwise used.
 */
package com.norrilio.controller.manager.data.upload;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.TakeoutConfigCache;
import com.norrilio.model.dao.entity.StoreTakeoutConfig;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.TakeoutConfigRsp;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.LogUtils;

/**
 * 外卖配置同步
 * </ br>
 */
public class TakeoutConfigUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mService;

    public TakeoutConfigUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        StoreTakeoutConfig config = TakeoutConfigCache.getTakeoutConfig();
        LogUtils.d("StoreTakeoutConfig:" + config);

        // A null config, or an upload value of 1 or more, ends the run as a success without a
        // request.
        if (config == null || config.upload >= 1) {
            putUploadChange(false);
            return ResultHelper.success();
        }

        TakeoutConfigRsp res = Api.updateTakeoutConfig(StoreCache.getStoreId(), config);
        if (!ResultHelper.isSuccess(res)) {
            return res;
        }

        mService.updateUploadTakeoutConfig(config);
        config.upload = 1;

        return res;
    }
}
