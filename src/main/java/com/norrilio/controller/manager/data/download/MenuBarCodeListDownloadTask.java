/*
 * Replaces the stored menu bar codes for the cached store id by fetching them in pages of 3000 and
 * saving each page as it arrives. Saving happens inside doBackgroundStart, so the response it
 * returns carries a success code but no data.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuBarCodeListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SystemUtils;

public class MenuBarCodeListDownloadTask extends AbsDownloadTask<MenuBarCodeListRsp> {

    @Autowired
    private IDataDownloadService mService;

    public MenuBarCodeListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(MenuBarCodeListRsp rsp) throws Throwable {
        mService.saveMenuBarCodeList(rsp.data);
    }

    @Override
    protected MenuBarCodeListRsp doBackgroundStart() throws Throwable {
        int page = 1;
        int limit = 3000;
        boolean isFirstTask = true;
        while (true) {
            MenuBarCodeListRsp rsp = Api.queryMenuBarCodeList(StoreCache.getStoreId(), page, limit);
            if (ResultHelper.isFailed(rsp)) {
                // The failed response is returned as is. A failure on page 1 leaves the table
                // untouched, while a later failure leaves the pages already saved in place.
                return rsp;
            }
            if (isFirstTask) {
                // All StoreMenuBarCode rows are deleted once, after the first successful response
                // and before its page is saved, so the download replaces the old rows rather than
                // adding to them.
                DbUtils.delete(StoreMenuBarCode.class);
                isFirstTask = false;
            }
            if (!CheckUtils.isEmpty(rsp.data)) {
                // Each page is saved straight away instead of being collected first. For example,
                // 7000 codes arrive as pages of 3000, 3000 and 1000, and the empty page 4 ends the
                // loop.
                this.doBackgroundSuccess(rsp);
            } else {
                break;
            }
            // Pauses 100 ms between pages before requesting the next one.
            SystemUtils.sleep(100);
            page++;
        }
        MenuBarCodeListRsp success = new MenuBarCodeListRsp();
        success.code = 1;
        return success;
    }
}
