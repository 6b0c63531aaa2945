/*
 * Starts checkout for a single bill. It checks the user and that the bill exists and is unpaid,
 * then marks the bill as checking out and not uploaded and saves it. If the bill was merged with
 * others, it calls resetMainBillID with its MainBillID. The bill and user are then placed on the
 * parameter.
 */
package com.norrilio.model.service.chain.bill;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

/**
 * 结账处理类
 */
public class PayBillHandler implements IHandler<BillParam> {
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreBillDao mStoreBillDao;

    @Override
    public BillParam handleRequest(BillParam bp) throws MException {
        // 校验用户信息
        StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(bp.UserID);
        if (storeUser == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        if (storeUser.StopFlag == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
        }
        // 检查是否已经结账
        BillVo bill = mStoreBillDao.getBillVoByPrimaryKey(bp.BillID);
        if (bill == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        // Any nonzero IsCheckOuting is rejected, so the same bill cannot be checked out twice.
        if (bill.IsCheckOuting != 0) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NOT_UNPAY);
        }
        // The flags are changed on the loaded BillVo and written back in one update.
        bill.IsCheckOuting = 1;
        bill.IsUploaded--; // 标记为未上传
        DbUtils.update(bill);
        // 如果是同桌并菜订单，解开并菜
        if (!CheckUtils.isEmpty(bill.MainBillID)) {
            // Runs only for bills in a merge group, after this bill has been saved.
            mStoreBillDao.resetMainBillID(bill.MainBillID);
        }
        // 参数处理
        bp.bill = bill;
        bp.user = storeUser;
        return bp;
    }
}
