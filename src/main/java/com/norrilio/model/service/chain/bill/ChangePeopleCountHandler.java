/*
 * Changes the people count on a stored bill. It loads the bill, rejects it when it is missing or
 * when IsCheckOuting is 2, and rescales the cover charge from the old count to the new one. It
 * then recomputes the sum to pay and saves the bill row.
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
import com.norrilio.util.UnitUtils;

public class ChangePeopleCountHandler implements IHandler<BillParam> {

    @Autowired
    private IStoreBillDao mStoreBillDao;

    @Override
    public BillParam handleRequest(BillParam billParam) throws MException {
        StoreBill storeBill = mStoreBillDao.getStoreBillByPrimaryKey(billParam.BillID);
        if (storeBill == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        if (storeBill.IsCheckOuting ==2) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_CHECKOUT);
        }
        // Scale the cover charge proportionally to the new people count
        double coverCharge = storeBill.PeopleCount == 0 ? 0 : UnitUtils.decimal2(storeBill.coverCharge / storeBill.PeopleCount * billParam.PeopleCount);
        // Example: a cover charge of 30.0 for 3 people becomes 30.0 / 3 * 5 = 50.0 when the count
        // changes to 5, after UnitUtils.decimal2. When the stored count is 0, the charge is set to
        // 0 for any new count, which also avoids dividing by zero.
        storeBill.coverCharge = coverCharge;
        storeBill.PeopleCount = billParam.PeopleCount;
        // Runs only after both the cover charge and the count are set, so the recomputed sum to
        // pay includes the new cover charge.
        BillRecountUtils.recountStoreBillSumToPay(storeBill);
        // The decrement is applied to the in-memory bill before the update, so the saved row
        // carries the lowered IsUploaded value.
        storeBill.IsUploaded--;
        DbUtils.update(storeBill);
        return billParam;
    }
}
