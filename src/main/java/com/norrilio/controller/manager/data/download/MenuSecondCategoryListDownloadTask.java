/*
 * Fetches the store's second-level menu type list in one request and saves it. doBackgroundStart
 * calls the API with the current store id, and doBackgroundSuccess passes the reply's data to the
 * download service.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.MenuTypeListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class MenuSecondCategoryListDownloadTask extends AbsDownloadTask<MenuTypeListRsp> {
    @Autowired
    private IDataDownloadService mMenuTypeService;

    public MenuSecondCategoryListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(MenuTypeListRsp result) throws Throwable {
        mMenuTypeService.saveMenuTypeList(result.data);
    }

    @Override
    protected MenuTypeListRsp doBackgroundStart() throws Throwable {
        return Api.getMenuTypeListSync(StoreCache.getStoreId());
    }
}
