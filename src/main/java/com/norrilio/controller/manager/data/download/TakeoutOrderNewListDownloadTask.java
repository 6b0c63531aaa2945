/*
 * Downloads the newest takeout orders for the current store and saves them with
 * TakeoutOrderManager. doBackgroundStart first asks MultiDeviceManager whether this device may
 * receive takeout orders. If it may not, the method logs and returns a response with code 1
 * instead of calling the server. onFailed always prints the error and passes it to the base
 * handler only when the task was built with isThrowException true.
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
import com.norrilio.model.http.entity.TakeoutOrderListRsp;
import com.norrilio.util.LogUtils;

/**
 * 最新外卖整单下载
 */
public class TakeoutOrderNewListDownloadTask extends AbsDownloadTask<TakeoutOrderListRsp> {

    /**
     * Stays false unless the two-argument constructor sets it, so a task built with the
     * one-argument constructor only prints its failures.
     */
    private boolean mIsThrowException;

    public TakeoutOrderNewListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    public TakeoutOrderNewListDownloadTask(OnDataDownloadTaskListener listener, boolean isThrowException) {
        super(listener);
        mIsThrowException = isThrowException;
    }

    @Override
    protected void doBackgroundSuccess(TakeoutOrderListRsp takeoutOrderListRsp) throws Throwable {
        TakeoutOrderManager.getInstance().saveTakeoutOrderNewList(takeoutOrderListRsp.data);
    }

    @Override
    protected TakeoutOrderListRsp doBackgroundStart() throws Throwable {
        if (!MultiDeviceManager.getInstance().canReceiveTakeoutOrder()) {
            // The log records the configured push device array and this device's number, which
            // shows why the server was not called.
            LogUtils.e("multi main device, current device can not receive dishes order:" + QrOrderConfigCache.getPushDeviceArray()
                    + " current:" + StoreDeviceCache.currentDevNum());
            // this device does not receive takeout orders: report an empty success
            TakeoutOrderListRsp r = new TakeoutOrderListRsp();
            // The data field is never set, so a null list is what reaches saveTakeoutOrderNewList
            // if this reply is saved.
            r.code = 1;
            return r;
        }
        return Api.getTakeoutOrderNewList(StoreCache.getStoreId());
    }

    @Override
    protected void onFailed(MException e) {
        e.printStackTrace();
        if (mIsThrowException) {
            super.onFailed(e);
        }
    }
}
