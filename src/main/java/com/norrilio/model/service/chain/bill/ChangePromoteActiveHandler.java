/*
 * Applies a promotion configuration to an unpaid bill and recalculates it. It loads the bill view
 * and its items, resolves the promotion through PromoteActiveManager, and fails with a distinct
 * exception when any of these is missing. Commission rows are gathered only under the by-position
 * commission setting. BillRecountUtils.billCalculate2 decides which items change, and the handler
 * then saves the items, the commission rows and the bill in that order.
 */
package com.norrilio.model.service.chain.bill;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.CommissionConfigTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemCommissionDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class ChangePromoteActiveHandler implements IHandler<BillParam> {

    @Autowired
    private IStoreBillDao mStoreBillDao;

    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;

    @Autowired
    private IStoreBillItemCommissionDao mStoreBillItemCommissionDao;

    @Override
    public BillParam handleRequest(BillParam billParam) throws MException {
        BillVo bill = mStoreBillDao.getBillVoByPrimaryKey(billParam.BillID);
        if (bill == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        // Accepts only IsCheckOuting 0. The service-rate and people-count handlers reject only the
        // value 2.
        if (bill.IsCheckOuting != 0) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NOT_UNPAY);
        }

        List<BillItemVo> itemList = mStoreBillItemDao.getBillItemVoListByBillID(bill.BillID);
        // Unlike the mantissa and service-rate handlers, a bill with no items is an error here
        // rather than a silent recount.
        if (CheckUtils.isEmpty(itemList)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_ITEM_NULL);
        }

        PromoteActiveVo promoteActive = PromoteActiveManager.getInstance().getPromoteActive(billParam.promoteActiveConfigId);
        if (promoteActive == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PROMOTE_ACTIVE_CONFIG_NULL);
        }

        // Raw list that collects every commission row across all items so they can be saved in one
        // batch.
        List billItemCommissionList = new ArrayList<>();
        if (!CheckUtils.isEmpty(itemList)) {
            // Commission rows are loaded only when the configured commission type equals
            // BY_POSITION. Otherwise the list stays empty and the batch update below receives an
            // empty list.
            if (CommonConfigCache.commissionConfigType() == CommissionConfigTypeEnum.BY_POSITION.getId()) {
                for (BillItemVo itemVo : itemList) {
                    // The rows are attached to each item before billCalculate2 runs, and the same
                    // object references go into the batch list. Whatever state they hold after the
                    // recount is what gets saved.
                    itemVo.billItemCommissionList = mStoreBillItemCommissionDao.getListByBillItemId(itemVo.BillItemID);
                    if (!CheckUtils.isEmpty(itemVo.billItemCommissionList)) {
                        billItemCommissionList.addAll(itemVo.billItemCommissionList);
                    }
                }
            }
        }

        // Only the returned subset of items is written back. The bill object itself is updated in
        // place and saved separately.
        List<BillItemVo> updateBillItemList = BillRecountUtils.billCalculate2(bill, itemList, promoteActive);
        bill.IsUploaded--;
        // Saves items first, then commission rows, then the bill header.
        DbUtils.updateBatch(updateBillItemList);
        DbUtils.updateBatch(billItemCommissionList);
        DbUtils.update(bill);
        return billParam;
    }
}
