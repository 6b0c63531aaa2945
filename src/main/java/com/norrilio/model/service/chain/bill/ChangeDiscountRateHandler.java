/*
 * Applies a new discount rate to any bill not in IsCheckOuting state 2. It loads the bill and its
 * items. When commissions are configured BY_POSITION, it also loads each item's commission rows.
 * billCalculate2 then runs over the bill and items, and the items, the collected commission rows
 * and the bill are saved in that order.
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
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class ChangeDiscountRateHandler implements IHandler<BillParam>
{
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreBillItemCommissionDao mStoreBillItemCommissionDao;

    @Override
    public BillParam handleRequest(BillParam param) throws MException
    {
        BillVo bill = mStoreBillDao.getBillVoByPrimaryKey(param.BillID);
        if (bill == null)
        {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        // Only state 2 is rejected, so both 0 and 1 pass, unlike the balcony cost handler, which
        // needs 0.
        if (bill.IsCheckOuting == 2)
        {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_CHECKOUT);
        }

        // The rate is set before billCalculate2 runs so the calculation uses the new value.
        bill.DiscountRate = param.DiscountRate;

        List<BillItemVo> billItemList = mStoreBillItemDao.getBillItemVoListByBillID(param.BillID);
        // The list stays empty unless the BY_POSITION branch runs, in which case the commission
        // batch update receives an empty list.
        List<StoreBillItemCommission> billItemCommissionList = new ArrayList<>();
        if (!CheckUtils.isEmpty(billItemList))
        {
            if (CommonConfigCache.commissionConfigType() == CommissionConfigTypeEnum.BY_POSITION.getId())
            {
                for (BillItemVo billItem : billItemList)
                {
                    // Commission rows are attached to each item and also gathered into the flat
                    // list, so the same objects reachable from the items passed to billCalculate2
                    // are the ones saved through the flat list.
                    billItem.billItemCommissionList = mStoreBillItemCommissionDao.getListByBillItemId(billItem.BillItemID);
                    if (!CheckUtils.isEmpty(billItem.billItemCommissionList))
                    {
                        billItemCommissionList.addAll(billItem.billItemCommissionList);
                    }
                }
            }
        }

        BillRecountUtils.billCalculate2(bill, billItemList, null);
        bill.IsUploaded--;

        // The items and commission rows are written before the bill itself.
        DbUtils.updateBatch(billItemList);
        DbUtils.updateBatch(billItemCommissionList);
        DbUtils.update(bill);

        return param;
    }
}
