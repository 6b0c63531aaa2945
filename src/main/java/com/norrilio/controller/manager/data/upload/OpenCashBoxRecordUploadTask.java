/*
 * Sends each queued cash-box-opening record to the server for the cached store. Each accepted
 * record is deleted from the local database straight away by its record code, with no batch update
 * through the upload service. Rejected records stay stored. An empty queue clears the
 * upload-change flag and returns success; otherwise the task always returns failure.
 */
package com.norrilio.controller.manager.data.upload;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreOpenCashBoxRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

public class OpenCashBoxRecordUploadTask extends AbsUploadTask<Result> {
    @Autowired
    private IDataUploadService mDataUploadService;

    public OpenCashBoxRecordUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StoreOpenCashBoxRecord> list = mDataUploadService.getUploadOpenCashBoxRecordList();
        LogUtils.d("list:" + list);
        if(CheckUtils.isEmpty(list)) {
            putUploadChange(false);
            return ResultHelper.success();
        }
        int storeId = StoreCache.getStoreId();
        for(StoreOpenCashBoxRecord r : list) {
            // The whole record object is passed to the API, not selected fields.
            Result result = Api.addOpenCashBoxRecord(storeId, r);
            if(ResultHelper.isSuccess(result)) {
                // The row is removed by recordCode as soon as its call succeeds, so a later
                // exception in the loop leaves earlier deletions in place.
                DbUtils.deleteById(StoreOpenCashBoxRecord.class, r.recordCode);
            }
            // The pause here is half a second, so 10 records take at least 5 seconds.
            SystemUtils.sleep(500);
        }
        return ResultHelper.failed();
    }
}
