/*
 * Downloads the store's supplier list page by page and saves it. doBackgroundStart reads a
 * last-update time for StoreStockSupplier, requests pages of 100 for the current store, and merges
 * them into one response. doBackgroundSuccess takes a response of that type, saves its list
 * through the download service and then empties SupplierCache.
 */
package com.norrilio.controller.manager.data.download;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SupplierCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.SupplierListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;

public class SupplierPageListDownloadTask extends AbsDownloadTask<SupplierListRsp> {

	@Autowired
    private IDataDownloadService mService;

    public SupplierPageListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(SupplierListRsp supplierListRsp) throws Throwable {
        mService.saveSupplierList(supplierListRsp.data);
        // Cleared only after the save succeeds, so entries cached before the new list was saved do
        // not outlive it.
        SupplierCache.clear();
    }

    @Override
    protected SupplierListRsp doBackgroundStart() throws Throwable {
        // Read once before the loop, so every page is requested with the same cut-off.
        String lastUpdateTime = DbUtils.getLastUpdateTime(StoreStockSupplier.class);
        SupplierListRsp rsp = new SupplierListRsp();
        rsp.code = 1;
        rsp.data = Lists.newArrayList();
        // Pages start at 1, and only a null or empty page ends the loop. Replies of 100, 100 and
        // 37 records followed by an empty fourth page give 237 records from four requests.
        int startpage = 1;
        // fetch page by page until an empty page is returned
        while (true) {
            SupplierListRsp r = Api.getSupplierListSync(StoreCache.getStoreId(), lastUpdateTime, startpage, 100);
            if (ResultHelper.isFailed(r)) {
                // A failed page throws out of the method, so pages already collected are dropped
                // and no merged response is returned.
                throw MExceptionBuilder.buildException(r);
            }
            if (r.data == null) {
                break;
            }

            if (CheckUtils.isEmpty(r.data)) {
                break;
            }
            rsp.data.addAll(r.data);
            startpage ++;
        }

        return rsp;
    }
	
}
