/*
 * Downloads the store's advert configuration list and saves it through AdvertLaunchManager on the
 * worker thread, then asks PresentationManager to update its ad image view. onFailed is overridden
 * empty, so failures never reach the listener.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.controller.manager.AdvertLaunchManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.AdvertConfigListRsp;
import com.norrilio.ui.manager.PresentationManager;

public class AdvertConfigListDownloadTask extends AbsDownloadTask<AdvertConfigListRsp> {

    public AdvertConfigListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected AdvertConfigListRsp doBackgroundStart() throws Throwable {
        return Api.getAdvertConfigList(StoreCache.getStoreId());
    }

    @Override
    protected void doBackgroundSuccess(AdvertConfigListRsp data) throws Throwable {
        // A failed response leaves the saved config alone; onSuccess then routes it to the empty
        // onFailed, so nothing further happens.
        if (ResultHelper.isFailed(data)) {
            return;
        }
        AdvertLaunchManager.getInstance().save(data.data);
        AdvertLaunchManager.getInstance().clear();
    }

    @Override
    protected void doSuccess(AdvertConfigListRsp result) throws MException {
        PresentationManager.getInstance().showAdImageView(false);
    }

    @Override
    protected void onFailed(MException e) {

    }

}
