/*
 * Uploads pending commission records one request per record, with no pause between requests, and
 * marks those the server accepted as uploaded. After the loop it returns a failed result, so
 * AbsUploadTask sets the flag again and passes repeat until no record is pending.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;

import java.util.List;

public class CommissionRecordUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mDataUploadService;

    @Autowired
    public CommissionRecordUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StoreCommissionRecord> commissionRecordList = mDataUploadService.getUploadCommissionRecordList();
        LogUtils.d("StoreCommissionRecord list:" + commissionRecordList);
        if (CheckUtils.isEmpty(commissionRecordList)) {
            putUploadChange(false);
            return ResultHelper.success();
        }
        List<StoreCommissionRecord> successList = Lists.newArrayList();
        int storeId = StoreCache.getStoreId();
        // Holds only the latest item's result and is not used for the return value.
        Result result = ResultHelper.success();
        for (StoreCommissionRecord commissionRecord : commissionRecordList) {
            result = Api.uploadCommissionRecord(storeId, commissionRecord);
            if (ResultHelper.isSuccess(result)) {
                successList.add(commissionRecord);
            }
        }
        // Runs even with an empty success list; rejected records remain pending for the next pass.
        mDataUploadService.updateUploadCommissionRecordList(successList);
        return ResultHelper.failed();
    }
}
