/*
 * Calls Api.getUnShiftList for the current store and stores the returned shift list through
 * saveShiftOnList on the injected data download service.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.ShiftListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;

public class ShiftOnListDownloadTask extends AbsDownloadTask<ShiftListRsp> {
    @Autowired
    private IDataDownloadService mBillService;

    public ShiftOnListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected ShiftListRsp doBackgroundStart() throws Throwable {
        return Api.getUnShiftList(StoreCache.getStoreId());
    }

    @Override
    protected void doBackgroundSuccess(ShiftListRsp rsp) throws Throwable {
        // An empty list, as judged by CheckUtils.isEmpty, returns before the save, so this task
        // writes nothing and whatever the service already holds is left untouched.
        if (CheckUtils.isEmpty(rsp.data)) {
            return;
        }
        mBillService.saveShiftOnList(rsp.data);
    }
}
