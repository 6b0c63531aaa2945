/*
 * Downloads the store's first-level menu category list in one request and saves it.
 * doBackgroundStart fetches the reply for the current store id, and doBackgroundSuccess passes
 * that reply's data to the download service.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.MenuDepartTypeListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class MenuFirstCategoryListDownloadTask extends AbsDownloadTask<MenuDepartTypeListRsp> {
    @Autowired
    private IDataDownloadService mMenuDepartTypeService;

    public MenuFirstCategoryListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(MenuDepartTypeListRsp result) throws Throwable {
        // Only the data field is forwarded, and the reply's code is not checked here.
        mMenuDepartTypeService.saveMenuDepartTypeList(result.data);
    }

    @Override
    protected MenuDepartTypeListRsp doBackgroundStart() throws Throwable {
        return Api.getMenuDepartTypeListSync(StoreCache.getStoreId());
    }
}
