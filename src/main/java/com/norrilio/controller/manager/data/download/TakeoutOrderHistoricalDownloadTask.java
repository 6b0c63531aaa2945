/*
 * Fetches the current store's historical takeout orders in one synchronous request and hands the
 * reply to the download service to be saved.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.TakeoutHistoricalOrderRsp;
import com.norrilio.model.service.IDataDownloadService;

/**
 * 历史订单下载
 */
public class TakeoutOrderHistoricalDownloadTask extends AbsDownloadTask<TakeoutHistoricalOrderRsp> {

    @Autowired
    private IDataDownloadService mDataDownloadService;

    public TakeoutOrderHistoricalDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(TakeoutHistoricalOrderRsp takeoutHistoricalOrderRsp) throws Throwable {
        // Unlike the other tasks, this passes the whole response object to the service, not just
        // its data field.
        mDataDownloadService.saveTakeoutHistoricalOrder(takeoutHistoricalOrderRsp);
    }

    @Override
    protected TakeoutHistoricalOrderRsp doBackgroundStart() throws Throwable {
        return Api.getTakeoutHistoricalOrderSync(StoreCache.getStoreId());
    }

}
