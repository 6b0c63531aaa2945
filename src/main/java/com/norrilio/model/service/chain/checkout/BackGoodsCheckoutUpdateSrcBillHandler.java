/*
 * Adds the quantities returned in this checkout onto the source bill's items, then recomputes the
 * source bill's back state. Each selected item's running returned amount grows by its selected
 * number, and each set sub-item gets that total times its per-set amount. All of these items are
 * written in one batch. The return bills that point at the source bill are scanned first, then the
 * source bill's own items, and a state code is derived from their ordered, returned and changed
 * amounts. When no source bill is set, the param passes through unchanged.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Transactional;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * 退货结账，更新原单据
 */
public class BackGoodsCheckoutUpdateSrcBillHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;

    @Override
    @Transactional
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        // Without a source bill there is nothing to update, so the chain goes on with the param as
        // it is.
        if (param.srcStoreBill == null) {
            return param;
        }
        List<StoreBillItem> storeBillItemList = Lists.newArrayList();
        for (BillItemVo billItemVo : param.billItemList) {
            // The running returned amount is the stored one plus this checkout's selected number,
            // e.g. 1 already returned and 2 selected gives 3.
            billItemVo.amountBack = UnitUtils.decimal3(billItemVo.amountBack + billItemVo.selectNumber);
            storeBillItemList.add(MappingUtils.mapping(billItemVo, StoreBillItem.class));
            if (CheckUtils.isEmpty(billItemVo.setItemList)) {
                continue;
            }
            for (BillItemVo setItem : billItemVo.setItemList) {
                // Set sub-items follow their parent's updated returned amount times their per-set
                // amount, e.g. 3 sets at 2 per set gives 6.
                setItem.amountBack = UnitUtils.decimal3(billItemVo.amountBack * setItem.MenuSetAmount);
                storeBillItemList.add(MappingUtils.mapping(setItem, StoreBillItem.class));
            }
        }
        DbUtils.updateBatch(storeBillItemList);
        List<StoreBill> storeBills = mStoreBillDao.getStoreBillListByBackSrcBillID(param.srcStoreBill.BillID);
        boolean isBack = false;
        if (!CheckUtils.isEmpty(storeBills)) {
            for (StoreBill storeBill : storeBills) {
                // Starts at 2 and drops to 5 or 1 once an item's ordered amount exceeds returned
                // plus changed; 5 applies only if a changed item appeared earlier in the list, so
                // a changed item after the last open one still leaves 1.
                int billBackType = 2;
                boolean hasChange = false;
                List<BillItemVo> billItemVoList = CommUtils.parseToBillItemVoList(mStoreBillItemDao.getBillItemVoListByBillID(storeBill.BillID));
                for (BillItemVo billItemVo : billItemVoList) {
                    if (billItemVo.amountChange > 0) {
                        hasChange = true;
                    }
                    // 仍有未退未换的数量
                    if (billItemVo.AmountOrder > billItemVo.amountBack + billItemVo.amountChange) {
                        billBackType = hasChange ? 5 : 1;
                    }
                }
                // When every item is covered and at least one was changed, 6 replaces 2.
                if (billBackType == 2 && hasChange) {
                    billBackType = 6;
                }
                param.srcStoreBill.backState = billBackType;
                StoreBill srcStoreBill = param.srcStoreBill;
                srcStoreBill.IsUploaded --;
                DbUtils.update(srcStoreBill);
                // Records whether any return bill ended in one of the listed states, which later
                // forces the source bill to 5.
                if (CheckUtils.isOrEquals(billBackType, new long[]{0L, 1L, 3L, 5L})) {
                    isBack = true;
                }
            }
        }
        // The source bill's own items are re-read after the batch update above and go through the
        // same derivation.
        int billBackType = 2;
        boolean hasChange = false;
        List<BillItemVo> billItemVoList = CommUtils.parseToBillItemVoList(mStoreBillItemDao.getBillItemVoListByBillID(param.srcStoreBill.BillID));
        for (BillItemVo billItemVo : billItemVoList) {
            if (billItemVo.amountChange > 0) {
                hasChange = true;
            }
            if (billItemVo.AmountOrder > billItemVo.amountBack + billItemVo.amountChange) {
                billBackType = hasChange ? 5 : 1;
            }
        }
        DbUtils.updateBatch(storeBillItemList);
        // Example: a return bill that left state 1 makes the source bill 5 whatever its own items
        // say; otherwise 2 with any changed item becomes 6.
        billBackType = isBack ? 5 : billBackType;
        billBackType = billBackType == 2 && hasChange ?
                6 : billBackType;
        param.srcStoreBill.backState = billBackType;
        StoreBill srcStoreBill = param.srcStoreBill;
        srcStoreBill.IsUploaded --;
        DbUtils.update(srcStoreBill);
        return param;
    }
}
