/*
 * Deprecated task that uploads pending store activity logs one request at a time, then marks the
 * ones the server accepted as uploaded. An empty pending list clears the task's flag.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StoreActivityLog;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

/**
 * 日志上传
 */
@Deprecated
public class ActivityLogUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mDataUploadService;

    @Autowired
    public ActivityLogUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StoreActivityLog> activityLogList = mDataUploadService.getUploadActivityLogList();
        LogUtils.d("StoreActivityLog:" + activityLogList);
        if (CheckUtils.isEmpty(activityLogList)) {
            putUploadChange(false);
            return ResultHelper.success();
        }
        // Never reassigned, so every pass that reaches the loop returns success and leaves the
        // flag as it was.
        Result result = ResultHelper.success();
        List<StoreActivityLog> successList = Lists.newArrayList();
        int storeId = StoreCache.getStoreId();
        String message ;
        Result itemResult;
        for (StoreActivityLog activityLog : activityLogList) {
            message = activityLog.message;
            // Messages over 100 characters are cut to their first 100 before upload, e.g. a
            // 150-character message is sent as characters 0 to 99, and the shortened text stays on
            // the entity later passed to the update call.
            if (message != null && message.length() > 100) {
                activityLog.message = message.substring(0, 100);
            }

            itemResult = Api.uploadActivityLogSync(storeId, activityLog);
            if (ResultHelper.isSuccess(itemResult)) {
                successList.add(activityLog);
            }
            // Pauses one second after each item, whether or not it succeeded, so 10 logs take at
            // least 10 seconds.
            SystemUtils.sleep(1000);
        }
        if (!CheckUtils.isEmpty(successList)) {
            mDataUploadService.updateUploadActivityLogList(successList);
        }
        return result;
    }
}
