/*
 * Fetches the store's menu set list in one request and saves it. doBackgroundStart calls the API
 * with the current store id, and doBackgroundSuccess hands the reply's data to the download
 * service.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.MenuSetListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class MenuSetListDownloadTask extends AbsDownloadTask<MenuSetListRsp> {
    @Autowired
    private IDataDownloadService mMenuSetService;

    public MenuSetListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(MenuSetListRsp result) throws Throwable {
        mMenuSetService.saveMenuSetList(result.data);
    }

    @Override
    protected MenuSetListRsp doBackgroundStart() throws Throwable {
        return Api.getMenuSetListSync(StoreCache.getStoreId());
    }
}
