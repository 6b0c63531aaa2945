/*
 * Sends each queued menu's sales count for the cached store, one request per menu with a
 * one-second pause after each. The accepted items are then handed back to the upload service. An
 * empty queue records false under a literal change key and returns success. A non-empty pass
 * always returns failure, whatever each request returned.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.MenuSalesUploadVo;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

public class MenuSalesUploadTask extends AbsUploadTask<Result> {
    @Autowired
    private IDataUploadService mDataUploadService;

    public MenuSalesUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<MenuSalesUploadVo> list = mDataUploadService.getUploadMenuSalesList();
        LogUtils.d("MenuSalesUploadVo list:"+list);
        if(CheckUtils.isEmpty(list)) {
            // Uses a literal key rather than putUploadChange.
            UploadChange.put("KEY_MENU_SALES", false);
            return ResultHelper.success();
        }
        Result result = ResultHelper.success();
        List<MenuSalesUploadVo> vos = Lists.newArrayList();
        int storeId = StoreCache.getStoreId();
        for(MenuSalesUploadVo item : list) {
            // Each request carries only the store id, the menu id and its sales figure.
            Result r = Api.menuSalesUpdateSync(storeId, item.MenuID, item.sales);
            if(ResultHelper.isSuccess(r)) {
                vos.add(item);
            }
            // The pause follows every item, so a queue of 6 takes at least 6 seconds.
            SystemUtils.sleep(1000);
        }
        // Receives just the items the server accepted.
        mDataUploadService.updateUploadMenuSalesList(vos);
        // Returns failure even when all requests succeeded.
        return ResultHelper.failed();
    }
}
