/*
 * Sends each queued menu's sale-limit switch and limit number for the cached store, one request
 * per menu with a one-second pause after each. Accepted items go back to the upload service. The
 * returned result is the last rejected response, or success when every request passed. An empty
 * queue records false for its change flag and returns success at once.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.MenuSaleLimitNumberUploadVo;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

/**
 * 此类已弃用
 */
@Deprecated
public class MenuSaleLimitNumberUploadTask extends AbsUploadTask<Result> {
    @Autowired
    private IDataUploadService mDataUploadService;

    public MenuSaleLimitNumberUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<MenuSaleLimitNumberUploadVo> list = mDataUploadService.getUploadMenuSaleLimitNumberList();
        LogUtils.d("MenuSaleLimitNumberUpload:"+list);
        if(CheckUtils.isEmpty(list)) {
            // Writes false under this literal key directly instead of through putUploadChange.
            UploadChange.put("KEY_MENU_SALE_LIMIT_NUMBER", false);
            return ResultHelper.success();
        }
        // Overwritten by each rejected response, so with items 1 and 3 of 4 rejected, item 3's
        // response is returned.
        Result result = ResultHelper.success();
        List<MenuSaleLimitNumberUploadVo> vos = Lists.newArrayList();
        int storeId = StoreCache.getStoreId();
        // Requests run in list order, each waiting for the previous call and its pause.
        for(MenuSaleLimitNumberUploadVo item : list) {
            Result r = Api.menuSalesLimitInfoUpdateSync(storeId, item.MenuID, item.saleLimitSwitch, item.saleLimitNumber);
            if(ResultHelper.isSuccess(r)) {
                vos.add(item);
            } else {
                result = r;
            }
            SystemUtils.sleep(1000);
        }
        // Only items the server accepted are passed here.
        mDataUploadService.updateUploadMenuSaleLimitNumberList(vos);
        return result;
    }
}
