/*
 * Changes the balcony cost of an unpaid bill: the bill must exist and have IsCheckOuting 0. It
 * then takes BalconyCost from param.amount, recounts the bill, decrements IsUploaded and saves it.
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
import com.norrilio.model.service.util.BillRecountUtils;

public class ChangeBalconyCostHandler implements IHandler<BillParam>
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
        if (bill.IsCheckOuting != 0)
        {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NOT_UNPAY);
        }

        bill.BalconyCost = param.amount;
        // The recount must run after BalconyCost is assigned so that it works from the new value.
        BillRecountUtils.recountStoreBillSumToPay(bill);
        bill.IsUploaded--;

        DbUtils.update(bill);

        return param;
    }
}
