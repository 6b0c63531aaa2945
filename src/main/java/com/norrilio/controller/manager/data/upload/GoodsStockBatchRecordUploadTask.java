/*
 * Deprecated task that uploads pending goods stock batch records one request at a time, pausing a
 * second after each, and marks accepted records as uploaded. Unlike most of the other upload tasks
 * it returns the last failing item's result, or success when every item was accepted.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

@Deprecated
public class GoodsStockBatchRecordUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mDataUploadService;

    @Autowired
    public GoodsStockBatchRecordUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StoreGoodsStockBatchRecord> batchRecordList = mDataUploadService.getUploadGoodsStockBatchRecordList();
        LogUtils.d("StoreGoodsStockBatchRecord list:" + batchRecordList);
        if (CheckUtils.isEmpty(batchRecordList)) {
            putUploadChange(false);
            return ResultHelper.success();
        }
        int storeId = StoreCache.getStoreId();
        List<StoreGoodsStockBatchRecord> successList = Lists.newArrayList();
        // Starts as success and is replaced by each failure, e.g. with A accepted and B and C
        // rejected, C's result is returned; a non-success result then sets the flag through
        // AbsUploadTask.onSuccess.
        Result result = ResultHelper.success();
        Result itemResult;
        for (StoreGoodsStockBatchRecord batchRecord : batchRecordList) {
            itemResult = Api.uploadGoodsStockBatchRecord(storeId, batchRecord);
            if (ResultHelper.isSuccess(itemResult)) {
                successList.add(batchRecord);
            } else {
                result = itemResult;
            }
            SystemUtils.sleep(1000);
        }
        // Rejected records are left out and stay pending.
        mDataUploadService.updateUploadGoodsStockBatchRecordList(successList);
        return result;
    }
}
