/*
 * Sets a new service rate on a bill and recalculates it. The bill must exist, and only
 * IsCheckOuting 2 is rejected. The rate is copied from the request and the items are loaded; under
 * the by-position commission setting, their commission rows are also loaded. billCalculate2 is
 * then run without a promotion, and the changed items, the commissions and the bill are saved in
 * that order.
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

public class ChangeServiceRateHandler implements IHandler<BillParam> {

    @Autowired
    private IStoreBillDao mStoreBillDao;

    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;

    @Autowired
    private IStoreBillItemCommissionDao mStoreBillItemCommissionDao;

    @Override
    public BillParam handleRequest(BillParam billParam) throws MException {
        BillVo billVo = mStoreBillDao.getBillVoByPrimaryKey(billParam.BillID);
        if (billVo == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);

        }
        // Only the value 2 blocks the change, so bills with IsCheckOuting 1 or 3 can still have
        // their rate changed.
        if (billVo.IsCheckOuting == 2) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_CHECKOUT);
        }
        // Set before the recount so the recalculation uses the new rate.
        billVo.ServiceRate = billParam.ServiceRate;
        List<BillItemVo> itemList = mStoreBillItemDao.getBillItemVoListByBillID(billParam.BillID);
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
        // The three-argument call passes null for the promotion, unlike the mantissa handler,
        // which adds a fourth true argument.
        List<BillItemVo> updateBillItemList = BillRecountUtils.billCalculate2(billVo, itemList, null);
        billVo.IsUploaded--;
        DbUtils.updateBatch(updateBillItemList);
        DbUtils.updateBatch(billItemCommissionList);
        DbUtils.update(billVo);
        return billParam;
    }
}
