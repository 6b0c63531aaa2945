/*
 * Fetches the current store's table areas in one synchronous request and saves the reply's data
 * through the download service.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.TableAreaListRsp;
import com.norrilio.model.service.IDataDownloadService;

/**
 * 桌区域下载
 */
public class TableAreaListDownloadTask extends AbsDownloadTask<TableAreaListRsp> {

    @Autowired
    private IDataDownloadService mTableAreaService;

    public TableAreaListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(TableAreaListRsp tableAreaListRsp) throws Throwable {
        // The data list goes to the service as received, with no failure or empty check in this
        // task.
        mTableAreaService.saveTableAreaList(tableAreaListRsp.data);
    }

    @Override
    protected TableAreaListRsp doBackgroundStart() throws Throwable {
        return Api.getTableAreaListSync(StoreCache.getStoreId());
    }

}
