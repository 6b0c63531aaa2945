/*
 * Uploads pending goods stock records one per request and marks the accepted ones through
 * IDataUploadService. The run returns success when every record was accepted, and otherwise the
 * response of the last failed record.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StoreGoodsStockRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

/**
 * 零售商品库存记录同步
 * </ br>
 */
@Deprecated
public class RetailGoodsStockRecordUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mDataUploadService;

    public RetailGoodsStockRecordUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StoreGoodsStockRecord> list = mDataUploadService.getUploadGoodsStockRecordList();
        LogUtils.d("StoreGoodsStockRecord list:" + list);

        if (CheckUtils.isEmpty(list)) {
            // The flag is set to false under a fixed key rather than through putUploadChange.
            UploadChange.put("KEY_GOODS_STOCK_RECORD", false);
            return ResultHelper.success();
        }

        int storeId = StoreCache.getStoreId();

        List<StoreGoodsStockRecord> resList = Lists.newArrayList();
        // Holds the last failed response: with records A accepted, B failed and C failed, the run
        // returns C's response and only A is marked.
        Result result = ResultHelper.success();

        for (StoreGoodsStockRecord recordEntity : list) {
            Result res = Api.uploadGoodsStockRecord(storeId, recordEntity);
            if (ResultHelper.isSuccess(res)) {
                resList.add(recordEntity);
            } else {
                result = res;
            }

            // The pause follows every record, whether it was accepted or not.
            SystemUtils.sleep(1000);
        }

        mDataUploadService.updateUploadGoodsStockRecordList(resList);

        return result;
    }
}
