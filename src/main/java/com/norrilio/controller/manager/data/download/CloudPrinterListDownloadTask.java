/*
 * Downloads the store's cloud printer list, saves it through CloudPrinterManager and then clears
 * CloudPrinterCache on the worker thread. onFailed only prints the error, so the listener never
 * hears of failures.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.cache.CloudPrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.controller.manager.CloudPrinterManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.CloudPrinterListRsp;

public class CloudPrinterListDownloadTask extends AbsDownloadTask<CloudPrinterListRsp> {

    public CloudPrinterListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected CloudPrinterListRsp doBackgroundStart() throws Throwable {
        return Api.cloudPrinterList(StoreCache.getStoreId());
    }

    @Override
    protected void doBackgroundSuccess(CloudPrinterListRsp data) throws Throwable {
        // This runs before the base class checks the response code, so the save happens whatever
        // that code is.
        CloudPrinterManager.getInstance().save(data.data);
        CloudPrinterCache.clear();
    }

    @Override
    protected void onFailed(MException e) {
        e.printStackTrace();
    }

}
