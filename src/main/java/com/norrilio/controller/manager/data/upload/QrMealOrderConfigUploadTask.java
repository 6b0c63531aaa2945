/*
 * Sends the cached scan-to-order meal configuration to the server as is when it is not yet marked
 * as uploaded. After a successful response, the upload is recorded through IDataUploadService and
 * the config's upload flag is set to 1.
 */
package com.norrilio.controller.manager.data.upload;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.QrMealOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StoreQrMealOrderConfig;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.LogUtils;

/**
 * 扫码订餐配置同步
 * </ br>
 */
public class QrMealOrderConfigUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mService;

    public QrMealOrderConfigUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        StoreQrMealOrderConfig config = QrMealOrderConfigCache.getQrOrderConfig();
        LogUtils.d("StoreQrMealOrderConfig:" + config);

        // A null or already uploaded config ends the run as a success without a request.
        if (config == null || config.upload >= 1) {
            putUploadChange(false);
            return ResultHelper.success();
        }

        Result res = Api.updateQrOrderMealConfig(StoreCache.getStoreId(), config);
        if (!ResultHelper.isSuccess(res)) {
            return res;
        }

        mService.updateUploadQrMealOrderConfig(config);
        // Setting the flag on this object as well lets a later check on the same instance see it
        // as uploaded.
        config.upload = 1;

        return res;
    }
}
