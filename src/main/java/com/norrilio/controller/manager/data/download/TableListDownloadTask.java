/*
 * Fetches the current store's table list in one synchronous request and saves its data through the
 * download service's saveTableDownloadList.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.TableListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class TableListDownloadTask extends AbsDownloadTask<TableListRsp> {

    @Autowired
    private IDataDownloadService mTableService;

    public TableListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(TableListRsp tableListRsp) throws Throwable {
        // The reply's data is passed on unchanged; this task adds no empty or failure check.
        mTableService.saveTableDownloadList(tableListRsp.data);
    }

    @Override
    protected TableListRsp doBackgroundStart() throws Throwable {
        return Api.getTableListSync(StoreCache.getStoreId());
    }

}
