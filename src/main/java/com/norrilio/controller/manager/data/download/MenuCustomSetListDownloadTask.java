/*
 * Downloads the menu custom set list for the cached store id and saves its data list through the
 * injected download service. doBackgroundStart returns the raw response, and doBackgroundSuccess
 * passes only rsp.data on for saving.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.MenuCustomSetListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class MenuCustomSetListDownloadTask extends AbsDownloadTask<MenuCustomSetListRsp> {

    @Autowired
    private IDataDownloadService mMenuCustomSetService;

    public MenuCustomSetListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(MenuCustomSetListRsp rsp) throws Throwable {
        mMenuCustomSetService.saveMenuCustomSetList(rsp.data);
    }

    @Override
    protected MenuCustomSetListRsp doBackgroundStart() throws Throwable {
        return Api.getMenuCustomSetListSync(StoreCache.getStoreId());
    }
}
