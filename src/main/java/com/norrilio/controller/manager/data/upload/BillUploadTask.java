/*
 * Uploads all pending bills in one batch request, flattening each BillData into bill, item and
 * payment lists. On failure every bill in the batch gets the server or exception message as its
 * fail reason and is recorded as failed; on success all are marked uploaded, reverse-checkout
 * bills reset their statement dates, and a BillUploadEvent is posted. The task then returns a
 * failed result, so AbsUploadTask sets the flag and another pass picks up any bills still pending.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BillData;
import com.norrilio.model.service.IBillStatementDateService;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.support.eventBus.BillUploadEvent;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class BillUploadTask extends AbsUploadTask<Result> {

    @Autowired
    private IDataUploadService mDataUploadService;
    @Autowired
    private IBillStatementDateService mBillStatementDateService;

    @Autowired
    public BillUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<BillData> billDataList = mDataUploadService.getUploadBillList();
        LogUtils.d("billDataList:" + billDataList);
        if (CheckUtils.isEmpty(billDataList)) {
            putUploadChange(false);
            return ResultHelper.success();
        }
        int storeId = StoreCache.getStoreId();
        List<StoreBill> billList = Lists.newArrayList();
        List<StoreBillItem> billItemList = Lists.newArrayList();
        List<StoreBillPayment> billPaymentList = Lists.newArrayList();
        for (BillData billData : billDataList) {
            // Workstation IDs longer than 50 characters are set to null rather than shortened
            // before mapping.
            if (!CheckUtils.isEmpty(billData.WorkStationID) && billData.WorkStationID.length() > 50) {
                billData.WorkStationID = null;
            }
            billList.add(MappingUtils.mapping(billData, StoreBill.class));
            if (!CheckUtils.isEmpty(billData.billItemArray)) {
                // Department and pass-department fields are nulled on every item before it is
                // added to the batch.
                for (StoreBillItem item : billData.billItemArray) {
                    item.DepartID = null;
                    item.DepartName = null;
                    item.passDepartID = null;
                    item.passDepartName = null;
                }
                billItemList.addAll(billData.billItemArray);
            }
            if (!CheckUtils.isEmpty(billData.billPayMentArray)) {
                billPaymentList.addAll(billData.billPayMentArray);
            }
        }
        Result result;
        try {
            result = Api.uploadBillSync(storeId, billList, billItemList, billPaymentList);
            // The batch succeeds or fails as a whole, so one rejection marks every bill in it with
            // the same reason.
            if (!ResultHelper.isSuccess(result)) {
                for (BillData billData : billDataList) {
                    billData.uploadFailReason = result.message;
                }
                mDataUploadService.updateUploadFailBillList(billDataList);
                return result;
            }
        } catch (MException e) {
            e.printStackTrace();
            for (BillData billData : billDataList) {
                billData.uploadFailReason = e.getMessage();
            }
            mDataUploadService.updateUploadFailBillList(billDataList);
            return ResultHelper.result(e);
        }
        // Marked uploaded before the statement-date reset, so an MException thrown there leaves
        // the bills marked while the task fails.
        mDataUploadService.updateUploadBillList(billDataList);

        reverseCheckoutResetStatementDate(billDataList);
        EventBusUtils.post(new BillUploadEvent());
        return ResultHelper.failed();
    }

    /**
     * 反审核结账，还原账单日期
     * 结账状态为3且已付金额大于0时触发，有变动时通知上传账单日期
     */
    private void reverseCheckoutResetStatementDate(List<BillData> billDataList) throws MException {
        boolean isChanged = false;
        for (BillData billData : billDataList) {
            if (billData.IsCheckOuting == 3 && billData.SumPaid > 0) {
                // TimeUtils.getDate reduces CheckOutTime to the statement date passed to the
                // reset; two matching bills checked out on the same day reset that date twice.
                long statementDate = TimeUtils.getDate(billData.CheckOutTime);
                mBillStatementDateService.reverseCheckoutResetStatementDate(statementDate);
                isChanged = true;
            }
        }
        // Notifies once per call, however many bills matched.
        if (isChanged) {
            UploadObservable.getInstance().notifyUpload("KEY_BILL_STATEMENT_DATE");
        }
    }
}
