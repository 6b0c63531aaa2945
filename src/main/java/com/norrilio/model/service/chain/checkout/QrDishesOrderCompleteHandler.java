/*
 * Marks scan-to-order records complete for the checked-out bills, passing param.SubjectID with
 * each POS bill id. The bills in param.billList and param.bill are processed separately, so a bill
 * that appears in both is updated twice.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreQrDishesOrderDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

/** 扫码点餐完成
 */
public class QrDishesOrderCompleteHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreQrDishesOrderDao mStoreQrDishesOrderDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        // A null or empty billList skips the loop, and a null param.bill is skipped as well.
        if(!CheckUtils.isEmpty(param.billList)) {
            for(StoreBill bill : param.billList) {
                mStoreQrDishesOrderDao.updateStoreQrDishesOrderCompleteByPosBillId(bill.BillID, param.SubjectID);
            }
        }
        if(param.bill != null) {
            mStoreQrDishesOrderDao.updateStoreQrDishesOrderCompleteByPosBillId(param.bill.BillID, param.SubjectID);
        }
        return param;
    }

}
