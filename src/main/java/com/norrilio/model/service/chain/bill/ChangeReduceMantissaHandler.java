/*
 * Sets a reduced mantissa amount on an unpaid bill and recalculates it. It checks that the bill
 * exists and that IsCheckOuting is 0, stores billParam.amount as ReduceMantissa, and loads the
 * items. Commission rows are collected under the by-position setting, and billCalculate2 is run
 * with no promotion and a trailing true argument. The returned items, the commissions and the bill
 * are then saved.
 */
package com.norrilio.model.service.chain.bill;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.CommissionConfigTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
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

public class ChangeReduceMantissaHandler implements IHandler<BillParam> {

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
        if (bill.IsCheckOuting !=0) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NOT_UNPAY);
        }
        // Assigned before the recount so billCalculate2 sees the new value.
        bill.ReduceMantissa = billParam.amount;

        // No empty check on the item list here. An empty or missing list skips commission loading
        // and is passed to billCalculate2 as is.
        List<BillItemVo> itemList = mStoreBillItemDao.getBillItemVoListByBillID(bill.BillID);
        List billItemCommissionList = new ArrayList<>();
        if (!CheckUtils.isEmpty(itemList)) {
            if (CommonConfigCache.commissionConfigType() == CommissionConfigTypeEnum.BY_POSITION.getId()) {
                for (BillItemVo itemVo : itemList) {
                    itemVo.billItemCommissionList = mStoreBillItemCommissionDao.getListByBillItemId(itemVo.BillItemID);
                    if (!CheckUtils.isEmpty(itemVo.billItemCommissionList)) {
                        billItemCommissionList.addAll(itemVo.billItemCommissionList);
                    }
                }
            }
        }
        // Passes null for the promotion and adds a fourth argument of true. This four-argument
        // form is used only by this handler among these files.
        List<BillItemVo> updateBillItemList = BillRecountUtils.billCalculate2(bill, itemList, null, true);
        // The counter is lowered on the in-memory bill so the update below persists it.
        bill.IsUploaded--;
        DbUtils.updateBatch(updateBillItemList);
        DbUtils.updateBatch(billItemCommissionList);
        DbUtils.update(bill);
        return billParam;
    }
}
