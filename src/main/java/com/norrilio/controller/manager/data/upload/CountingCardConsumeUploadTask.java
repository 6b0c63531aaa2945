/*
 * Uploads pending counting-card consumptions grouped by bill, sending one checkout request per
 * bill with that bill's items mapped to CountingCardPayItem. A bill's consumptions are marked
 * uploaded together or not at all. After the loop it returns a failed result, so the flag is set
 * again and passes repeat until nothing is pending.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StoreCountingCardConsume;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCardPayItem;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;
import java.util.Map;

public class CountingCardConsumeUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mDataUploadService;

    @Autowired
    public CountingCardConsumeUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StoreCountingCardConsume> list = mDataUploadService.getUploadCountingCardConsumeList();
        LogUtils.d("StoreCountingCardConsume list:" + list);
        if (CheckUtils.isEmpty(list)) {
            putUploadChange(false);
            return ResultHelper.success();
        }
        List<StoreCountingCardConsume> successList = Lists.newArrayList();
        // Groups entries under their billId, e.g. five consumptions spread over two bills yield
        // two requests instead of five.
        Map<String, List<StoreCountingCardConsume>> billToConsumeMap = ParseUtils.parseToStringListMap(list, "billId");
        Result result = ResultHelper.success();
        for (String billId : billToConsumeMap.keySet()) {
            List<StoreCountingCardConsume> itemConsumeList = billToConsumeMap.get(billId);
            List<CountingCardPayItem> items = MappingUtils.mappingList(itemConsumeList, CountingCardPayItem.class);
            result = Api.countingCardCheckout(StoreCache.getStoreId(), billId, items);
            // Success adds the whole group, so one rejected checkout keeps every consumption of
            // that bill pending.
            if (ResultHelper.isSuccess(result)) {
                successList.addAll(itemConsumeList);
            }
            // One-second pause per bill, not per consumption.
            SystemUtils.sleep(1000);
        }
        mDataUploadService.updateUploadCountingCardConsumeList(successList);
        return ResultHelper.failed();
    }
}
