/*
 * Sends pending takeout-order receive records for the current store to the server. doBackground
 * loads the pending rows from the upload service. When there are none, it sets the new-receive
 * flag in UploadChange to false and reports success. Otherwise it sends only the row ids, together
 * with the store id. Once the server call succeeds, it passes the same list back to the service to
 * be updated.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StoreTakeoutOrder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;

import java.util.List;

/**
 * 外卖单接收上传任务
 */
public class TakeoutOrderReceiveUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mDataUploadService;

    public TakeoutOrderReceiveUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StoreTakeoutOrder> list = mDataUploadService.getUploadTakeoutOrderReceiveList();
        LogUtils.d("StoreTakeoutOrder list:" + list);
        // An empty list ends the run here, with no network call.
        if (CheckUtils.isEmpty(list)) {
            UploadChange.put(UploadChange.KEY_TAKEOUT_ORDER_NEW_RECEIVE, false);
            return ResultHelper.success();
        }
        Result result = Api.takeoutOrderReceiveSync(StoreCache.getStoreId(), parseToIdList(list));
        if (ResultHelper.isSuccess(result)) {
            mDataUploadService.updateUploadTakeoutOrderReceiveList(list);
            return ResultHelper.failed();
        }
        return result;
    }

    /**
     * Collects one id per row in list order, duplicates included, so an empty input gives an empty
     * id list.
     */
    private List<Long> parseToIdList(List<StoreTakeoutOrder> list) {
        List<Long> ids = Lists.newArrayList();
        for (StoreTakeoutOrder order : list) {
            ids.add(order.id);
        }
        return ids;
    }
}
