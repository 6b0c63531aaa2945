/*
 * Fetches the store's takeout configuration through Api.getTakeoutConfig and stores its data with
 * TakeoutOrderManager.saveTakeoutConfig2. Failures are printed and not passed on.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.controller.manager.TakeoutOrderManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.TakeoutConfigRsp;

public class TakeoutConfig2DownloadTask extends AbsDownloadTask<TakeoutConfigRsp> {

	public TakeoutConfig2DownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(TakeoutConfigRsp takeoutConfigRsp) throws Throwable {
        TakeoutOrderManager.getInstance().saveTakeoutConfig2(takeoutConfigRsp.data);
    }

    @Override
    protected TakeoutConfigRsp doBackgroundStart() throws Throwable {
        return Api.getTakeoutConfig(StoreCache.getStoreId());
    }

    @Override
    protected void onFailed(MException e) {
        e.printStackTrace();
    }

}
