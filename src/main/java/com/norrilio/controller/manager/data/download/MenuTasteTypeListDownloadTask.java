/*
 * Fetches the store's menu taste type list in one request and saves it. doBackgroundStart calls
 * the API with the current store id, and doBackgroundSuccess passes the reply's data to the
 * download service for storage.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.MenuTasteTypeListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class MenuTasteTypeListDownloadTask extends AbsDownloadTask<MenuTasteTypeListRsp> {
    @Autowired
    private IDataDownloadService mMenuTasteTypeService;

    public MenuTasteTypeListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(MenuTasteTypeListRsp result) throws Throwable {
        mMenuTasteTypeService.saveMenuTasteTypeList(result.data);
    }

    @Override
    protected MenuTasteTypeListRsp doBackgroundStart() throws Throwable {
        return Api.getMenuTasteTypeListSync(StoreCache.getStoreId());
    }
}
