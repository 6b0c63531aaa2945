/*
 * Writes cancelling commission records for the bill items of a reversed checkout, as one step of
 * an IHandler<CheckoutParam> chain. Each item either yields cancel entries built from stored sales
 * commission records or, failing that, one cancel record built from the item itself. The records
 * collect in param.commissionRecordList and are inserted in one batch.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreCommissionRecordDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.service.builder.CommissionRecordBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class ReverseCheckoutCreateCommissionRecordHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreCommissionRecordDao mStoreCommissionRecordDao;

    public ReverseCheckoutCreateCommissionRecordHandler() {
    }

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        if (CheckUtils.isEmpty(param.storeBillItemList)) return param;

        param.commissionRecordList = Lists.newArrayList();

        for (StoreBillItem storeBillItem : param.storeBillItemList) {
            // A non-empty srcBillItemId takes precedence, so commissions are looked up under that
            // id rather than the item's own BillItemID.
            String billItemId = CheckUtils.isEmpty(storeBillItem.srcBillItemId) ? storeBillItem.BillItemID : storeBillItem.srcBillItemId;

            List<StoreCommissionRecord> storeCommissionRecordList = CommissionRecordBuilder.newCancelList(storeBillItem, mStoreCommissionRecordDao.getSalesListByBillItemId(billItemId));
            if (!CheckUtils.isEmpty(storeCommissionRecordList)) {
                param.commissionRecordList.addAll(storeCommissionRecordList);
                // Once cancel entries come from stored sales, the item-based fallback below is
                // skipped, so no item gets both kinds.
                continue;
            }

            // Without stored sales and without a commission user, the item gets no commission
            // record at all.
            if (CheckUtils.isEmpty(storeBillItem.commissionUserId)) continue;

            StoreCommissionRecord stockRecord = CommissionRecordBuilder.newStoreCommissionRecord(storeBillItem, "cancel");
            param.commissionRecordList.add(stockRecord);
        }

        DbUtils.insertBatch(param.commissionRecordList);

        return param;
    }
}
