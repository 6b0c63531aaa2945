/*
 * Fetches the store's member recharge commission configuration and passes it to the injected
 * download service to save. Result checks and listener callbacks are left to the base class.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.CommissionMemberRechargeConfigListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class CommissionRechargeConfigDownloadTask extends AbsDownloadTask<CommissionMemberRechargeConfigListRsp> {

    public CommissionRechargeConfigDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Autowired
    private IDataDownloadService mDataDownloadService;

    @Override
    protected CommissionMemberRechargeConfigListRsp doBackgroundStart() throws Throwable {
        return Api.getCommissionRechargeConfigList(StoreCache.getStoreId());
    }

    @Override
    protected void doBackgroundSuccess(CommissionMemberRechargeConfigListRsp data) throws Throwable {
        // This is called on the worker thread before the base class checks the response code, so
        // the service also receives data from a failed response.
        mDataDownloadService.saveCommissionRechargeConfig(data.data);
    }

}
