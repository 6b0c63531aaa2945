/*
 * Downloads the goods size list for the cached store id and saves its data list through the
 * injected download service. The network call happens in doBackgroundStart, and
 * doBackgroundSuccess hands rsp.data to saveGoodsSizeList without changing it.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.GoodsSizeListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class GoodsSizeListDownloadTask extends AbsDownloadTask<GoodsSizeListRsp> {

    @Autowired
    private IDataDownloadService mService;

    public GoodsSizeListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(GoodsSizeListRsp rsp) throws Throwable {
        mService.saveGoodsSizeList(rsp.data);
    }

    @Override
    protected GoodsSizeListRsp doBackgroundStart() throws Throwable {
        return Api.getGoodsSizeList(StoreCache.getStoreId());
    }
}
