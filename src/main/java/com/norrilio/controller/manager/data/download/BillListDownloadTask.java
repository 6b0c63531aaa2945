/*
 * Downloads the bill list for the current store and this device's number, then saves it through
 * the injected service only when the returned list has entries.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.BillListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;

public class BillListDownloadTask extends AbsDownloadTask<BillListRsp> {

    public BillListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Autowired
    private IDataDownloadService mBillService;

    @Override
    protected BillListRsp doBackgroundStart() throws Throwable {
        return Api.getBillListSync(StoreCache.getStoreId(), StoreDeviceCache.currentDevNum());
    }

    @Override
    protected void doBackgroundSuccess(BillListRsp data) throws Throwable {
        // An empty or missing list returns early, so the service is never called with nothing to
        // save. This includes a failed response that carries no data.
        if (CheckUtils.isEmpty(data.data)) {
            return;
        }
        mBillService.saveBillDataList(data.data);
    }
}
