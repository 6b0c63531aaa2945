/*
 * Fetches the store's takeout order update list in the background and hands the reply to
 * TakeoutOrderManager for saving. The base class calls doBackgroundStart first. On a device that
 * MultiDeviceManager says cannot receive takeout orders, it skips the request, logs the push
 * device list next to the current device number, and returns a locally built response.
 * doBackgroundSuccess then saves rsp.data. Failures are always printed, but they reach the base
 * class only when the task was built with the throw flag set.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.controller.manager.MultiDeviceManager;
import com.norrilio.controller.manager.TakeoutOrderManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.TakeoutOrderUpdateListRsp;
import com.norrilio.util.LogUtils;

public class TakeoutOrderUpdateListDownloadTask extends AbsDownloadTask<TakeoutOrderUpdateListRsp> {

    /**
     * Stays false when the one-argument constructor is used, so onFailed prints the failure and
     * goes no further.
     */
    private boolean mIsThrowException;

    public TakeoutOrderUpdateListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    public TakeoutOrderUpdateListDownloadTask(OnDataDownloadTaskListener listener, boolean isThrowException) {
        super(listener);
        mIsThrowException = isThrowException;
    }

    @Override
    protected void doBackgroundSuccess(TakeoutOrderUpdateListRsp rsp) throws Throwable {
        TakeoutOrderManager.getInstance().saveTakeoutOrderUpdateList(rsp.data);
    }

    @Override
    protected TakeoutOrderUpdateListRsp doBackgroundStart() throws Throwable {
        if (MultiDeviceManager.getInstance().canReceiveTakeoutOrder()) {
            return Api.getTakeoutOrderUpdateList(StoreCache.getStoreId());
        }

        LogUtils.e("multi main device, current device can not receive dishes order:"
                + QrOrderConfigCache.getPushDeviceArray() + " current:" + StoreDeviceCache.currentDevNum());

        // Returned in place of a server reply so the task can finish without any request; only
        // code is set here and data keeps its default.
        TakeoutOrderUpdateListRsp rsp = new TakeoutOrderUpdateListRsp();
        rsp.code = 1;

        return rsp;
    }

    @Override
    protected void onFailed(MException e) {
        e.printStackTrace();
        // Forwarding to super is what lets the base class treat this download as failed; without
        // the flag the error ends at the stack trace.
        if (mIsThrowException) {
            super.onFailed(e);
        }
    }
}
