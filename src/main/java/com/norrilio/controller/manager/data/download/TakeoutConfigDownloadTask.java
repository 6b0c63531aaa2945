/*
 * Fetches the store's takeout configuration through Api.getTakeoutConfigSync and stores its data
 * with TakeoutOrderManager.saveTakeoutConfig. Failures are printed and not passed on.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.controller.manager.TakeoutOrderManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.TakeoutConfigRsp;

/**
 * 外卖配置下载
 */
public class TakeoutConfigDownloadTask extends AbsDownloadTask<TakeoutConfigRsp> {

    public TakeoutConfigDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(TakeoutConfigRsp takeoutConfigRsp) throws Throwable {
        TakeoutOrderManager.getInstance().saveTakeoutConfig(takeoutConfigRsp.data);
    }

    @Override
    protected TakeoutConfigRsp doBackgroundStart() throws Throwable {
        return Api.getTakeoutConfigSync(StoreCache.getStoreId());
    }

    @Override
    protected void onFailed(MException e) {
        e.printStackTrace();
    }

}
