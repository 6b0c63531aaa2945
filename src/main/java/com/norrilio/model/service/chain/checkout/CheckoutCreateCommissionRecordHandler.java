/*
 * Builds sales commission records for each bill item into commissionRecordList. Items with entries
 * in billItemCommissionMap get one record set built from all their entries. Otherwise, an item
 * with a commissionUserId gets a single record. When the item list is empty, the handler returns
 * at once and leaves commissionRecordList unassigned.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.model.service.builder.CommissionRecordBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class CheckoutCreateCommissionRecordHandler implements IHandler<CheckoutParam> {

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        if (CheckUtils.isEmpty(param.storeBillItemList)) {
            return param;
        }
        // Assigned a new list only after the empty check, so records from this call are never
        // mixed with earlier ones.
        param.commissionRecordList = Lists.newArrayList();
        for (StoreBillItem item : param.storeBillItemList) {
            // The map is keyed by BillItemID and is read directly, so it must be set whenever
            // items exist.
            List<StoreBillItemCommission> billItemCommissionList = param.billItemCommissionMap.get(item.BillItemID);
            if (!CheckUtils.isEmpty(billItemCommissionList)) {
                /*
                 * for multi commission support
                 */
                StoreBillItemCommission first = billItemCommissionList.get(0);
                // The first entry's user is written onto the item itself, so the item names one
                // commission user even when several share it.
                item.commissionUserId = first.userId;
                item.commissionUserName = first.userName;
                param.commissionRecordList.addAll(CommissionRecordBuilder.newStoreCommissionRecordList(
                        item,
                        "sales",
                        billItemCommissionList));
            } else {
                // An item with neither map entries nor a commission user yields no record.
                if (!CheckUtils.isEmpty(item.commissionUserId)) {
                    /*
                     * for single commission support
                     */
                    param.commissionRecordList.add(CommissionRecordBuilder.newStoreCommissionRecord(item, "sales"));
                }
            }
        }
        return param;
    }
}
