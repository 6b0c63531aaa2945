/*
 * Downloads the goods colour list for the cached store id and passes the response's data list to
 * the injected download service to save. doBackgroundStart makes the network call and returns the
 * response, and doBackgroundSuccess persists only its data field.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.GoodsColorListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class GoodsColorListDownloadTask extends AbsDownloadTask<GoodsColorListRsp> {

    @Autowired
    private IDataDownloadService mService;

    public GoodsColorListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(GoodsColorListRsp rsp) throws Throwable {
        mService.saveGoodsColorList(rsp.data);
    }

    @Override
    protected GoodsColorListRsp doBackgroundStart() throws Throwable {
        return Api.getGoodsColorList(StoreCache.getStoreId());
    }
}
