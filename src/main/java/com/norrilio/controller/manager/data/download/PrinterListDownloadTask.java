/*
 * Downloads the store's menu department list in one request, saves its data through the download
 * service and then clears PrinterCache. doBackgroundStart makes the call with the current store
 * id, and doBackgroundSuccess does both the save and the clear.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.MenuDepartListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class PrinterListDownloadTask extends AbsDownloadTask<MenuDepartListRsp> {
    @Autowired
    private IDataDownloadService mMenuDepartService;

    public PrinterListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(MenuDepartListRsp result) throws Throwable {
        mMenuDepartService.saveMenuDepartList(result.data);
        // The clear runs only after the save returns, so if saving throws, PrinterCache is left as
        // it was.
        PrinterCache.clear();
    }

    @Override
    protected MenuDepartListRsp doBackgroundStart() throws Throwable {
        return Api.getMenuDepartListSync(StoreCache.getStoreId());
    }
}
