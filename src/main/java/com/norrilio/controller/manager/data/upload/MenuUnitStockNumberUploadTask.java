/*
 * Sends each queued menu unit's stock number, keyed by its unit price code, for the cached store.
 * Requests go one per unit with a one-second pause after each, and the accepted units are handed
 * back to the upload service. The task returns the last rejected response, or success when none
 * was rejected. An empty queue clears the upload-change flag and returns success without a
 * request.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

@Deprecated
public class MenuUnitStockNumberUploadTask extends AbsUploadTask<Result> {
    @Autowired
    private IDataUploadService mDataUploadService;

    public MenuUnitStockNumberUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StoreMenuUnit> list = mDataUploadService.getUploadMenuUnitStockNumberList();
        LogUtils.d("StoreMenuUnit list:" + list);
        if(CheckUtils.isEmpty(list)) {
            putUploadChange(false);
            return ResultHelper.success();
        }
        // Overwritten by each rejected response; if only unit 4 of 7 fails, unit 4's response is
        // returned.
        Result result = ResultHelper.success();
        List<StoreMenuUnit> menus = Lists.newArrayList();
        int storeId = StoreCache.getStoreId();
        for(StoreMenuUnit item : list) {
            // The unit is identified by menuUnitPriceCode, not by a menu id.
            Result r = Api.uploadMenuUnitStockNumber(storeId, item.menuUnitPriceCode, item.stockNumber);
            if(ResultHelper.isSuccess(r)) {
                menus.add(item);
            } else {
                result = r;
            }
            SystemUtils.sleep(1000);
        }
        // Only accepted units are passed on.
        mDataUploadService.updateUploadMenuUnitStockNumberList(menus);
        return result;
    }
}
