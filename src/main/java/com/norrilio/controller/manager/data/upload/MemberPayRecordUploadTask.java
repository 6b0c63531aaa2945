/*
 * Uploads the locally queued member payment records one at a time and hands the ones the server
 * accepted back to the data upload service. A record with no member id is paid against its card
 * through the V2 call. Any other record goes through the V3 call with its member id and points
 * amount. An empty queue clears the upload-change flag and reports success; a non-empty pass
 * always reports failure.
 */
package com.norrilio.controller.manager.data.upload;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StoreMemberPayRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

public class MemberPayRecordUploadTask extends AbsUploadTask<Result> {
    @Autowired
    private IDataUploadService mDataUploadService;

    public MemberPayRecordUploadTask(String key) {
        super(key);
    }

    @Override
    protected Result doBackground() throws Throwable {
        List<StoreMemberPayRecord> list = mDataUploadService.getUploadMemberPayRecordList();
        LogUtils.d("StoreMemberPayRecord list:" + list);
        if(CheckUtils.isEmpty(list)) {
            putUploadChange(false);
            return ResultHelper.success();
        }
        List<StoreMemberPayRecord> records = Lists.newArrayList();
        for(StoreMemberPayRecord r : list) {
            Result result;
            // CheckUtils.isEmpty on memberId picks the route, so a record without a member id can
            // only be settled by its cardId.
            if(CheckUtils.isEmpty(r.memberId)) {
                result = Api.memberPayV2Sync(StoreCache.getStoreId(), r.cardId, r.amount, r.billId, r.paymentContent);
            } else {
                // The V3 call passes null for its sixth argument.
                result = Api.memberPayV3Sync(StoreCache.getStoreId(), r.memberId, r.amount, r.billId, r.paymentContent, null, r.integralPayAmount);
            }
            if(ResultHelper.isSuccess(result)) {
                records.add(r);
            }
            // Pauses one second after every record, accepted or not, so a queue of 10 takes at
            // least 10 seconds.
            SystemUtils.sleep(1000);
        }
        // Only accepted records reach the update call; rejected ones are not in this list.
        mDataUploadService.updateUploadMemberPayRecordList(records);
        return ResultHelper.failed();
    }
}
