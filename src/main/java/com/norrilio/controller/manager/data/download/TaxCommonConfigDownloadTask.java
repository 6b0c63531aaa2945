/*
 * Downloads the store's common tax configuration and saves it through the injected download
 * service.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.TaxCommonConfigCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.TaxCommonConfigRsp;
import com.norrilio.model.service.IDataDownloadService;

public class TaxCommonConfigDownloadTask extends AbsDownloadTask<TaxCommonConfigRsp> {

    @Autowired
    private IDataDownloadService mDataDownloadService;

    public TaxCommonConfigDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(TaxCommonConfigRsp rsp) throws Throwable {
        mDataDownloadService.saveTaxCommonConfig(rsp.data);
        // The cache is cleared after the save, not before, so it cannot go on serving values held
        // from before this download once the new data is stored.
        TaxCommonConfigCache.clear();
    }

    @Override
    protected TaxCommonConfigRsp doBackgroundStart() throws Throwable {
        return Api.getTaxCommonConfig(StoreCache.getStoreId());
    }
}
