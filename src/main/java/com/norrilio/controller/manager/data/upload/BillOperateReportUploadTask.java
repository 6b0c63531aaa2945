/*
 * Uploads pending bill operate reports one request per report and marks the accepted ones as
 * uploaded. It always returns a failed result after uploading, which AbsUploadTask turns into an
 * error that sets the flag again, so passes repeat until the pending list comes back empty.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StoreBillOperateReport;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;

import java.util.List;

public class BillOperateReportUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mDataUploadService;

    @Autowired
    public BillOperateReportUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StoreBillOperateReport> billOperateReportList = mDataUploadService.getUploadBillOperateReportList();
        LogUtils.d("StoreBillOperateReport list:" + billOperateReportList);
        if (CheckUtils.isEmpty(billOperateReportList)) {
            putUploadChange(false);
            return ResultHelper.success();
        }
        List<StoreBillOperateReport> successList = Lists.newArrayList();
        int storeId = StoreCache.getStoreId();
        // Overwritten by each item's result and not returned; the method's own return does not
        // depend on it.
        Result result = ResultHelper.success();
        for (StoreBillOperateReport report : billOperateReportList) {
            result = Api.uploadBillOperateReport(storeId, report);
            if (ResultHelper.isSuccess(result)) {
                successList.add(report);
            }
        }
        // Called even when no report succeeded, passing an empty list.
        mDataUploadService.updateUploadBillOperateReportList(successList);
        return ResultHelper.failed();
    }
}
