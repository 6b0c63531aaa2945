/*
 * Reports received value-added-service payment results for the current store to the server.
 * doBackground reads the pending records from the upload service. If there are none, it calls
 * putUploadChange(false) and returns success. Otherwise it converts the records to long ids,
 * serializes that id list to JSON and sends it with the store id. After a successful response, the
 * same records are passed back to the service to be updated.
 */
package com.norrilio.controller.manager.data.upload;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.QrPayResultListRsp;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;

import java.util.List;

/**
 * 增值服务支付结果接收上传任务
 */
public class ValueAddedServicePayResultReceiveUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mDataUploadService;

    public ValueAddedServicePayResultReceiveUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        // Raw List, so the element type is not fixed here; the list goes unchanged to
        // CommUtils.parseToLongIdList and later back to the service.
        List list = mDataUploadService.getUploadValueAddedServicePayResultReceiveList();
        LogUtils.d("SystemValueAddedServiceRecord list:" + list);
        if (CheckUtils.isEmpty(list)) {
            putUploadChange(false);
            return ResultHelper.success();
        }
        // Unlike the takeout tasks, the ids travel as one JSON string. The reply type is
        // QrPayResultListRsp, which is returned as this task's Result when the call does not
        // succeed.
        QrPayResultListRsp result = Api.valueAddedServicePayResultReceive(StoreCache.getStoreId(),
                JsonUtils.to(CommUtils.parseToLongIdList(list)));
        if (ResultHelper.isSuccess(result)) {
            mDataUploadService.updateUploadValueAddedServicePayResultReceiveList(list);
            return ResultHelper.failed();
        }
        return result;
    }
}
