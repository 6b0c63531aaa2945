/*
 * Downloads the goods size category list for the cached store id and stores it through the
 * injected download service. doBackgroundStart returns the raw response, and doBackgroundSuccess
 * passes only rsp.data to saveGoodsSizeCategoryList, so nothing else in the response is kept.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.GoodsSizeCategoryListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class GoodsSizeCategoryListDownloadTask extends AbsDownloadTask<GoodsSizeCategoryListRsp> {

    @Autowired
    private IDataDownloadService mService;

    public GoodsSizeCategoryListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(GoodsSizeCategoryListRsp rsp) throws Throwable {
        mService.saveGoodsSizeCategoryList(rsp.data);
    }

    @Override
    protected GoodsSizeCategoryListRsp doBackgroundStart() throws Throwable {
        return Api.getGoodsSizeCategoryList(StoreCache.getStoreId());
    }
}
