/*
 * Downloads the store's commission menu configuration list and gives it to the injected download
 * service to save on the worker thread. The base class reports success or failure to the listener.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.CommissionMenuConfigListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class CommissionMenuConfigDownloadTask extends AbsDownloadTask<CommissionMenuConfigListRsp> {

    public CommissionMenuConfigDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Autowired
    private IDataDownloadService mDataDownloadService;

    @Override
    protected CommissionMenuConfigListRsp doBackgroundStart() throws Throwable {
        return Api.getCommissionMenuConfigList(StoreCache.getStoreId());
    }

    @Override
    protected void doBackgroundSuccess(CommissionMenuConfigListRsp data) throws Throwable {
        // The save happens before onSuccess checks the response code, so it runs even for a
        // response later reported as failed.
        mDataDownloadService.saveCommissionMenuConfig(data.data);
    }
}
