/*
 * Downloads the store's deposit configuration as a single wrapped object, saves it through the
 * injected service and then clears DepositConfigCache. The base class handles reporting to the
 * listener.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.DepositConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.dao.entity.StoreDepositConfig;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.service.IDataDownloadService;

public class DepositConfigDownloadTask extends AbsDownloadTask<ResultData<StoreDepositConfig>> {

    public DepositConfigDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Autowired
    private IDataDownloadService mDataDownloadService;

    @Override
    protected ResultData<StoreDepositConfig> doBackgroundStart() throws Throwable {
        return Api.getDepositConfig(StoreCache.getStoreId());
    }

    @Override
    protected void doBackgroundSuccess(ResultData<StoreDepositConfig> data) throws Throwable {
        mDataDownloadService.saveDepositConfig(data.data);
        // The cache is cleared only after the save returns; if saving throws, this line is skipped
        // and the cache keeps its entries.
        DepositConfigCache.clear();
    }

}
