/*
 * Builds commission records for the items of a goods-exchange checkout, inserts them in one batch
 * and leaves the list in param.commissionRecordList. Items with changeMenuType 1 are treated as
 * going out and get "sales" records; all other items are treated as coming back and get "cancel"
 * records. An item with its own commissionUserId gets a single record built directly. Other
 * outgoing items use the rows in billItemCommissionMap, and other returned items reverse the sales
 * records already stored for their source item.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreCommissionRecordDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.service.builder.CommissionRecordBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

import java.util.List;

/**
 * @description  换品结账，提成记录处理类
 *
 * @see IHandler
 */
public class ChangeGoodsCommissionOutInHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreCommissionRecordDao mStoreCommissionRecordDao;


    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {

        // 是否有商品
        if (CheckUtils.isEmpty(param.storeBillItemList)) {
            // With no items, the method returns before commissionRecordList is created, so that
            // field keeps any earlier value.
            return param;
        }
        // 保存提成记录
        param.commissionRecordList = Lists.newArrayList();
        for (StoreBillItem billItem : param.storeBillItemList) {
            // 已指定提成人，直接生成提成记录
            if (!CheckUtils.isEmpty(billItem.commissionUserId)) {
                // 出库作用
                String stockAction = billItem.changeMenuType == 1 ? "sales" : "cancel";
                StoreCommissionRecord commissionRecord = CommissionRecordBuilder.newStoreCommissionRecord(billItem, stockAction);
                param.commissionRecordList.add(commissionRecord);
                continue;
            }
            // 出库
            if (billItem.changeMenuType == 1) {
                // An outgoing item with no entry in billItemCommissionMap gets no record.
                List<StoreBillItemCommission> billItemCommissionList = param.billItemCommissionMap.get(billItem.BillItemID);
                if (!CheckUtils.isEmpty(billItemCommissionList)) {
                    List<StoreCommissionRecord> billItemCommissionRecordList = CommissionRecordBuilder.newStoreCommissionRecordList(billItem, "sales", billItemCommissionList);
                    param.commissionRecordList.addAll(billItemCommissionRecordList);
                }
            }
            // 入库
            else {
                // 获取提成出库记录
                String billItemId = CheckUtils.isEmpty(billItem.srcBillItemId) ? billItem.BillItemID : billItem.srcBillItemId;
                List<StoreCommissionRecord> salesCommissionRecordList = mStoreCommissionRecordDao.getSalesListByBillItemId(billItemId);
                // The cancel records are built from the stored sales rows; an empty result adds
                // nothing.
                List<StoreCommissionRecord> cancelList = CommissionRecordBuilder.newCancelList(billItem, salesCommissionRecordList);
                if (!CheckUtils.isEmpty(cancelList)) {
                    param.commissionRecordList.addAll(cancelList);
                }
            }
        }
        // 保存到数据库
        DbUtils.insertBatch(param.commissionRecordList);
        return param;
    }
}
