/*
 * Downloads the value-added service pay result list for this store and this device, and hands the
 * data to ValueAddedServicePayResultManager for saving. The request takes both the store id and
 * the current device number, so each device fetches its own list. onError is overridden to only
 * print the error.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.controller.manager.ValueAddedServicePayResultManager;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.ValueAddedServicePayResultListRsp;

public class ValueAddedServicePayResultListDownloadTask extends AbsDownloadTask<ValueAddedServicePayResultListRsp> {

    public ValueAddedServicePayResultListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(ValueAddedServicePayResultListRsp rsp) throws Throwable {
        ValueAddedServicePayResultManager.getInstance().save(rsp.data);
    }

    @Override
    protected ValueAddedServicePayResultListRsp doBackgroundStart() throws Throwable {
        // Both ids are read when the background step runs, so the request follows whichever store
        // and device are current at that time.
        return Api.getValueAddedServicePayResultList(StoreCache.getStoreId(), StoreDeviceCache.currentDevNum());
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ex.printStackTrace();
    }
}
