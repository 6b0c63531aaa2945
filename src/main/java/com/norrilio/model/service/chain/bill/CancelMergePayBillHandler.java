/*
 * Reverts the checkout of a merged bill group. It loads the bill by BillID and requires
 * IsCheckOuting to be exactly 1 and MainBillID to be non-empty, throwing a distinct MException
 * otherwise. Then every bill sharing that MainBillID gets IsCheckOuting reset to 0 and IsUploaded
 * decremented, and each is saved.
 */
package com.norrilio.model.service.chain.bill;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class CancelMergePayBillHandler implements IHandler<BillParam>
{
    @Autowired
    private IStoreBillDao mStoreBillDao;

    @Override
    public BillParam handleRequest(BillParam param) throws MException
    {
        StoreBill bill = mStoreBillDao.getStoreBillByPrimaryKey(param.BillID);
        if (bill == null)
        {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        // IsCheckOuting values 0, 2 or anything else besides 1 are rejected as not paid.
        if (bill.IsCheckOuting != 1)
        {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NOT_PAY);
        }
        if (CheckUtils.isEmpty(bill.MainBillID))
        {
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_NOT_MARGE);
        }

        // Only bills returned for the shared MainBillID are changed; the bill loaded above serves
        // just to find that id and pass the checks.
        List<StoreBill> storeBillList = mStoreBillDao.getStoreBillListByMainBillID(bill.MainBillID);
        for (StoreBill mergeBill : storeBillList)
        {
            mergeBill.IsCheckOuting = 0;
            // IsUploaded is decremented relative to its stored value rather than set, as in the
            // other bill handlers here.
            mergeBill.IsUploaded--;
            DbUtils.update(mergeBill);
        }

        return param;
    }
}
