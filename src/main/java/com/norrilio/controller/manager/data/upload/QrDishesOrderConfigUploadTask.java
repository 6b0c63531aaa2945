/*
 * Sends the cached scan-to-order dish configuration to the server when it has changed.
 * doBackground maps the config into a QrOrderDishConfig request and uploads it for the current
 * store. Only after a successful response does it record the upload through IDataUploadService and
 * set the config's upload flag.
 */
package com.norrilio.controller.manager.data.upload;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.model.dao.entity.StoreQrDishesOrderConfig;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.QrOrderDishConfig;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;

/**
 * 扫码点餐配置同步
 * </ br>
 */
public class QrDishesOrderConfigUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mService;

    public QrDishesOrderConfigUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        StoreQrDishesOrderConfig config = QrOrderConfigCache.getQrOrderConfig();
        LogUtils.d("StoreQrDishesOrderConfig:" + config);

        // A null config, or an upload value of 1 or more, means there is nothing to send, so the
        // network call is skipped.
        if (config == null || config.upload >= 1) {
            putUploadChange(false);
            return ResultHelper.success();
        }

        QrOrderDishConfig request = MappingUtils.mapping(config, QrOrderDishConfig.class);
        // State, payMode and autoConfirm are filled in after mapping because they come from
        // converted flags: onlinePay true gives payMode 1, and false gives payMode 2.
        request.state = BooleanEnum.toInt(config.enableQrOrder);
        request.payMode = config.onlinePay ? 1 : 2;
        request.autoConfirm = BooleanEnum.toInt(config.autoConfirm);

        Result res = Api.updateQrOrderDishConfig(StoreCache.getStoreId(), request);
        if (!ResultHelper.isSuccess(res)) {
            return res;
        }

        mService.updateUploadQrDishesOrderConfig(config);
        config.upload = 1;

        return res;
    }
}
