/*
 * Sends pending takeout-order update receive records for the current store to the server. The flow
 * matches the new-receive task but uses StoreTakeoutOrderUpdate rows and its own API call and
 * flag. No pending rows sets KEY_TAKEOUT_ORDER_UPDATE_RECEIVE to false and returns success.
 * Otherwise the row ids are sent with the store id, and after success the same rows go back to the
 * service to be updated.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StoreTakeoutOrderUpdate;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;

import java.util.List;

/**
 * 外卖单更新接收上传任务
 */
public class TakeoutOrderUpdateReceiveUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mDataUploadService;

    public TakeoutOrderUpdateReceiveUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StoreTakeoutOrderUpdate> list = mDataUploadService.getUploadTakeoutOrderUpdateReceiveList();
        LogUtils.d("StoreTakeoutOrderUpdate list:" + list);
        // An empty list returns before any request is built.
        if (CheckUtils.isEmpty(list)) {
            UploadChange.put(UploadChange.KEY_TAKEOUT_ORDER_UPDATE_RECEIVE, false);
            return ResultHelper.success();
        }
        // The store id comes from StoreCache at call time, so it reflects whichever store is
        // cached when this round runs.
        Result result = Api.takeoutOrderUpdateReceiveSync(StoreCache.getStoreId(), parseToIdList(list));
        if (ResultHelper.isSuccess(result)) {
            mDataUploadService.updateUploadTakeoutOrderUpdateReceiveList(list);
            return ResultHelper.failed();
        }
        return result;
    }

    /**
     * Keeps list order and one entry per update row, so two rows with the same id both send that
     * id.
     */
    private List<Long> parseToIdList(List<StoreTakeoutOrderUpdate> list) {
        List<Long> ids = Lists.newArrayList();
        for (StoreTakeoutOrderUpdate update : list) {
            ids.add(update.id);
        }
        return ids;
    }
}
