/*
 * Fetches the current store's table booking list in one synchronous request and hands its data to
 * the download service to be saved.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.TableBookListRsp;
import com.norrilio.model.service.IDataDownloadService;

/**
 * 预订座位下载
 */
public class TableBookListDownloadTask extends AbsDownloadTask<TableBookListRsp> {

    @Autowired
    private IDataDownloadService mDownloadService;

    public TableBookListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(TableBookListRsp tableBookListRsp) throws Throwable {
        // There is no paging and no last-update cut-off here: each run asks for the whole list and
        // passes it on without an empty check.
        mDownloadService.saveTableBookList(tableBookListRsp.data);
    }

    @Override
    protected TableBookListRsp doBackgroundStart() throws Throwable {
        return Api.getTableBookListSync(StoreCache.getStoreId());
    }

}
