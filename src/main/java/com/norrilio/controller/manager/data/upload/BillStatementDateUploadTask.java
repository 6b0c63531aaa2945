/*
 * Uploads pending bill statement dates as daily finish flags, one request per entry, and marks the
 * accepted ones as uploaded. It returns a failed result after the loop, so the flag is set again
 * and another pass runs until nothing is pending.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StoreBillStatementDate;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class BillStatementDateUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mDataUploadService;

    @Autowired
    public BillStatementDateUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StoreBillStatementDate> statementDateList = mDataUploadService.getUploadBillStatementDateList();
        LogUtils.d("StoreBillStatementDate:" + statementDateList);
        if (CheckUtils.isEmpty(statementDateList)) {
            putUploadChange(false);
            return ResultHelper.success();
        }
        List<StoreBillStatementDate> successList = Lists.newArrayList();
        int storeId = StoreCache.getStoreId();
        Result result;
        for (StoreBillStatementDate billStatementDate : statementDateList) {
            String dateNumber = billStatementDate.dayNumber;
            String date1 = billStatementDate.startTimeString;
            String date2 = billStatementDate.endTimeString;
            // Entries without a dayNumber fall back to values derived from startTime and endTime:
            // the day via TimeUtils.getDate2 and both bounds via TimeUtils.getDateTime, replacing
            // the stored string fields.
            if (CheckUtils.isEmpty(billStatementDate.dayNumber)) {
                dateNumber = TimeUtils.getDate2(billStatementDate.startTime);
                date1 = TimeUtils.getDateTime(billStatementDate.startTime);
                date2 = TimeUtils.getDateTime(billStatementDate.endTime);
            }
            result = Api.uploadBillDailyFinishFlagV2(storeId, dateNumber, date1, date2);
            // A rejected entry is skipped without the one-second pause, so only successful uploads
            // are spaced out.
            if (!ResultHelper.isSuccess(result)) {
                continue;
            }
            successList.add(billStatementDate);
            SystemUtils.sleep(1000);
        }
        // Receives only entries whose upload succeeded; failed ones stay pending for the next
        // pass.
        mDataUploadService.updateUploadBillStatementDateList(successList);
        return ResultHelper.failed();
    }
}
