/*
 * Removes a bill from a merged group. It checks that the bill exists, has IsCheckOuting 0 and has
 * a MainBillID, then loads every bill that shares that MainBillID. A group of two or fewer is
 * dissolved by clearing MainBillID on each member. In a larger group only this bill leaves, and if
 * it was the main bill, the remaining members are first repointed to the first remaining bill as
 * their new main.
 */
package com.norrilio.model.service.chain.table;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class CancelMergeTableHandler implements IHandler<TableParam> {

    @Autowired
    private IStoreBillDao mStoreBillDao;

    @Override
    public TableParam handleRequest(TableParam param)
            throws MException {
        StoreBill mainBill = mStoreBillDao.getStoreBillByPrimaryKey(param.BillID);
        if (mainBill == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        if (mainBill.IsCheckOuting != 0) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NOT_UNPAY);
        }
        if (CheckUtils.isEmpty(mainBill.MainBillID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_NOT_MARGE);
        }
        List<StoreBill> billList = mStoreBillDao.getStoreBillListByMainBillID(mainBill.MainBillID);
        // Example: with A (main) and B, both get an empty MainBillID. With A (main), B and C,
        // cancelling A points B and C to B, then clears A.
        if (billList.size() <= 2) {
            for (StoreBill bill : billList) {
                mStoreBillDao.updateMainBillID(bill.BillID, "");
            }
        } else {
            if (CheckUtils.isEquals(mainBill.BillID, mainBill.MainBillID)) {//总账单
                billList = removeStoreBill(billList, mainBill);
                StoreBill newMaintBill = billList.get(0);
                for (StoreBill bill : billList) {
                    mStoreBillDao.updateMainBillID(bill.BillID, newMaintBill.BillID);
                }
            }

            mStoreBillDao.updateMainBillID(mainBill.BillID, "");
        }
        return param;
    }

    /**
     * Removes only the first entry whose BillID matches, directly from the given list, and returns
     * that same list; an empty list or a null bill returns it unchanged.
     */
    private List<StoreBill> removeStoreBill(List<StoreBill> lis,
                                            StoreBill bill) {
        if (CheckUtils.isEmpty(lis) || bill == null) {
            return lis;
        }
        for (StoreBill item : lis) {
            if (CheckUtils.isEquals(item.BillID, bill.BillID)) {
                lis.remove(item);
                break;
            }
        }
        return lis;
    }
}
