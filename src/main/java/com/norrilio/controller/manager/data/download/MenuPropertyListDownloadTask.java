/*
 * Fetches the store's menu property list in one request and saves it. doBackgroundStart makes the
 * call with the current store id, and doBackgroundSuccess hands the reply's data to the download
 * service.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.MenuPropertyListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class MenuPropertyListDownloadTask extends AbsDownloadTask<MenuPropertyListRsp> {
    @Autowired
    private IDataDownloadService mService;

    public MenuPropertyListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(MenuPropertyListRsp result) throws Throwable {
        mService.saveMenuPropertyList(result.data);
    }

    @Override
    protected MenuPropertyListRsp doBackgroundStart() throws Throwable {
        return Api.queryMenuPropertyList(StoreCache.getStoreId());
    }
}
