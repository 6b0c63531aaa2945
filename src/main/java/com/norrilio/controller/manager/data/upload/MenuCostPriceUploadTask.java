/*
 * Sends each queued menu's MenuPrice0 as its cost price for the cached store, one request per menu
 * with a one-second pause after each. Menus the server accepted are handed back to the upload
 * service. The task returns the last failing response, or success when none failed. An empty queue
 * clears the upload-change flag and returns success without any request.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

@Deprecated
public class MenuCostPriceUploadTask extends AbsUploadTask<Result> {
    @Autowired
    private IDataUploadService mDataUploadService;

    public MenuCostPriceUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StoreMenu> list = mDataUploadService.getUploadMenuCostPriceList();
        LogUtils.d("StoreMenu list:" + list);
        if(CheckUtils.isEmpty(list)) {
            putUploadChange(false);
            return ResultHelper.success();
        }
        // Starts as success and is overwritten by each failing response; with items 2 and 5 of 5
        // rejected, item 5's response is returned.
        Result result = ResultHelper.success();
        List<StoreMenu> storeMenus = Lists.newArrayList();
        // Store id is read once and used for the whole batch.
        int storeId = StoreCache.getStoreId();
        for(StoreMenu item : list) {
            Result r = Api.uploadMenuCostPrice(storeId, item.MenuID, item.MenuPrice0);
            if(ResultHelper.isSuccess(r)) {
                storeMenus.add(item);
            } else {
                result = r;
            }
            SystemUtils.sleep(1000);
        }
        // Receives only the accepted menus; rejected ones are left out.
        mDataUploadService.updateUploadMenuCostPriceList(storeMenus);
        return result;
    }
}
