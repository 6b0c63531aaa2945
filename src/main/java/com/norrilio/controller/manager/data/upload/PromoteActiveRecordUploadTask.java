/*
 * Uploads each queued promotion activity record for the cached store, one request per record with
 * a one-second pause after each. The records the server accepted are collected and handed back to
 * the upload service in one update call after the loop. An empty queue clears the upload-change
 * flag and returns success. A non-empty pass always returns failure, whatever the individual
 * results.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StorePromoteActiveRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

public class PromoteActiveRecordUploadTask extends AbsUploadTask<Result> {
    @Autowired
    private IDataUploadService mDataUploadService;

    public PromoteActiveRecordUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StorePromoteActiveRecord> list = mDataUploadService.getUploadPromoteActiveRecordList();
        LogUtils.d("StorePromoteActiveRecord list:" + list);
        if(CheckUtils.isEmpty(list)) {
            putUploadChange(false);
            return ResultHelper.success();
        }
        int storeId = StoreCache.getStoreId();
        List<StorePromoteActiveRecord> records = Lists.newArrayList();
        for(StorePromoteActiveRecord r : list) {
            // The full record is sent; r2 holds the response so that r can still name the record.
            Result r2 = Api.uploadPromoteActiveRecord(storeId, r);
            if(ResultHelper.isSuccess(r2)) {
                records.add(r);
            }
            // The pause follows every record, accepted or not.
            SystemUtils.sleep(1000);
        }
        // Only accepted records are in this list.
        mDataUploadService.updateUploadPromoteActiveRecordList(records);
        return ResultHelper.failed();
    }
}
