/*
 * Downloads stock inventory records for the current store and passes them to
 * StockInventoryManager. The queryAll flag fixed at construction drives both steps: it decides
 * whether a last-update timestamp is sent with the request, and it is handed on to save so the
 * manager knows which mode produced the data.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.controller.manager.StockInventoryManager;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.StockInventoryListRsp;

public class StockInventoryListDownloadTask extends AbsDownloadTask<StockInventoryListRsp> {
    private boolean mQueryAll;

    public StockInventoryListDownloadTask(OnDataDownloadTaskListener listener, boolean queryAll) {
        super(listener);
        mQueryAll = queryAll;
    }

    @Override
    protected StockInventoryListRsp doBackgroundStart() throws Throwable {
        // When mQueryAll is true a null timestamp is sent; otherwise the latest update time stored
        // locally for StoreStockInventory goes with the request.
        String lastUpdateTime = mQueryAll ? null : DbUtils.getLastUpdateTime(StoreStockInventory.class);
        return Api.getStockInventoryListSync(StoreCache.getStoreId(), lastUpdateTime);
    }

    @Override
    protected void doBackgroundSuccess(StockInventoryListRsp rsp) throws Throwable {
        StockInventoryManager.getInstance().save(rsp.data, mQueryAll);
    }
}
