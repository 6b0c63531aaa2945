/*
 * Uploads pending stock bill reports one at a time and stores the inventory rows the server sends
 * back. Each bill is routed by its type to a cancel call or a stock in/out call, and accepted
 * bills are collected with their returned inventory. At the end of the run, or at the first
 * rejected bill, the accepted bills are marked through IDataUploadService. Their inventory then
 * has its update time reset and is saved through StockInventoryManager.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.manager.StockInventoryManager;
import com.norrilio.model.dao.entity.StoreStockBillReport;
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuStockRsp;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;

import java.util.List;

public class StockBillReportUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mDataUploadService;

    public StockBillReportUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StoreStockBillReport> list = mDataUploadService.getUploadStockBillReportList();
        LogUtils.d("StoreStockBillReport list:" + list);

        if (CheckUtils.isEmpty(list)) {
            putUploadChange(false);
            return ResultHelper.success();
        }

        List<StoreStockBillReport> resList = Lists.newArrayList();
        List<StoreStockInventory> stockInventoryList = Lists.newArrayList();

        int storeId = StoreCache.getStoreId();

        for (StoreStockBillReport reportEntity : list) {
            MenuStockRsp res;
            // A "cancel" bill goes to the cancel call, a "back" bill is relabelled "cancel" and
            // sent through the regular stock in/out call, and any other type is sent as is.
            if (CheckUtils.isEquals(reportEntity.type, "cancel")) {
                res = Api.stockOutInCancel(storeId, reportEntity);

            } else if (CheckUtils.isEquals(reportEntity.type, "back")) {
                // The relabelled type stays on this entity, so the object later handed to
                // updateUploadStockBillReportList carries "cancel".
                reportEntity.type = "cancel";
                res = Api.stockOutIn(storeId, reportEntity);

            } else {
                res = Api.stockOutIn(storeId, reportEntity);
            }

            // The first failure stops the run; bills already accepted in this pass are marked
            // and their inventory saved first, so they are not sent again next run.
            if (ResultHelper.isFailed(res)) {
                // When the very first bill fails, nothing has been accepted yet, so no marking or
                // saving is done.
                if (!resList.isEmpty()) {
                    mDataUploadService.updateUploadStockBillReportList(resList);
                    StockInventoryManager.getInstance().resetUpdateTime(stockInventoryList);
                    StockInventoryManager.getInstance().save(stockInventoryList);
                }
                return res;
            }

            resList.add(reportEntity);
            // Inventory rows are added only when the response carries data.
            if (!CheckUtils.isEmpty(res.data)) {
                stockInventoryList.addAll(res.data);
            }
        }

        mDataUploadService.updateUploadStockBillReportList(resList);
        // The update time is reset before saving, in the same order as on the failure path.
        StockInventoryManager.getInstance().resetUpdateTime(stockInventoryList);
        StockInventoryManager.getInstance().save(stockInventoryList);

        // Report failure so the task runs again until nothing is left to upload
        return ResultHelper.failed();
    }
}
