/*
 * Fetches the store's taste-related list in one request and saves it. doBackgroundStart calls the
 * API with the current store id, and doBackgroundSuccess passes the reply's data to the download
 * service for storage.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.MenuTasteRelatedListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class MenuTasteRelatedListDownloadTask extends AbsDownloadTask<MenuTasteRelatedListRsp> {
    @Autowired
    private IDataDownloadService mService;

    public MenuTasteRelatedListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(MenuTasteRelatedListRsp result) throws Throwable {
        mService.saveMenuTasteRelatedList(result.data);
    }

    @Override
    protected MenuTasteRelatedListRsp doBackgroundStart() throws Throwable {
        return Api.getTasteRelatedList(StoreCache.getStoreId());
    }
}
