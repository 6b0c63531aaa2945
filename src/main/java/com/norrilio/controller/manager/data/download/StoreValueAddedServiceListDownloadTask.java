/*
 * Downloads the store's value-added service list, saves it, clears StoreValueAddedServiceCache and
 * posts a ValueAddedServiceUpdateEvent. Because the event is posted after the save and the cache
 * clear, subscribers that reload on it read the new list. Errors are handled by printing the stack
 * trace.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.ValueAddedServiceListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.support.eventBus.ValueAddedServiceUpdateEvent;
import com.norrilio.util.EventBusUtils;

public class StoreValueAddedServiceListDownloadTask extends AbsDownloadTask<ValueAddedServiceListRsp> {
    @Autowired
    private IDataDownloadService mDataDownloadService;

    public StoreValueAddedServiceListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected ValueAddedServiceListRsp doBackgroundStart() throws Throwable {
        return Api.getStoreValueAddedServiceList(StoreCache.getStoreId());
    }

    @Override
    protected void doBackgroundSuccess(ValueAddedServiceListRsp rsp) throws Throwable {
        mDataDownloadService.saveStoreValueAddedServiceConfigList(rsp.data);
        StoreValueAddedServiceCache.clear();
        EventBusUtils.post(new ValueAddedServiceUpdateEvent());
    }

    @Override
    public void onError(Throwable e, boolean isFatal) {
        e.printStackTrace();
    }
}
