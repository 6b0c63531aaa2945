/*
 * Uploads all pending shift records for the current store in a single request. After a successful
 * response, the same list is passed to IDataUploadService to be marked as uploaded. On failure the
 * server's result is returned and nothing is marked, so the whole batch is sent again on the next
 * run.
 */
package com.norrilio.controller.manager.data.upload;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;

import java.util.List;

public class ShiftUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mDataUploadService;

    public ShiftUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List shiftList = mDataUploadService.getUploadShiftList();
        LogUtils.d("shiftList:" + shiftList);
        // An empty list ends the run as a success.
        if (CheckUtils.isEmpty(shiftList)) {
            putUploadChange(false);
            return ResultHelper.success();
        }

        Result result = Api.uploadShiftSync(StoreCache.getStoreId(), shiftList);
        if (!ResultHelper.isSuccess(result)) {
            return result;
        }

        mDataUploadService.updateUploadShiftList(shiftList);

        // Report failure so the task runs again until nothing is left to upload
        return ResultHelper.failed();
    }

}
