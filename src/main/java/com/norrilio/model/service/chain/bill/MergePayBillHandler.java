/*
 * Starts checkout for a bill merged with others at the same table. It checks the user, loads the
 * bill, and requires it to be unpaid and to carry a MainBillID. Every bill sharing that MainBillID
 * is then marked as checking out and not uploaded, and each is saved. The bill, user and group
 * list go on the parameter, where MergePayBillTemplateBuildHandler reads billList and the bill's
 * MainBillID.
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
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

import java.util.List;

/**
 * 同桌并单支付处理类
 */
public class MergePayBillHandler implements IHandler<BillParam> {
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
        // Any nonzero IsCheckOuting is rejected, so a bill already in checkout cannot start it
        // again.
        if (bill.IsCheckOuting != 0) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NOT_UNPAY);
        }
        // 检查是否同桌并菜
        if (CheckUtils.isEmpty(bill.MainBillID)) {
            // A bill without a MainBillID is not part of a merge and fails with TABLE_NOT_MARGE.
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_NOT_MARGE);
        }
        List<StoreBill> billList = mStoreBillDao.getStoreBillListByMainBillID(bill.MainBillID);
        // Each bill in the group is updated with its own write.
        for (StoreBill b : billList) {
            b.IsCheckOuting = 1;
            b.IsUploaded--; // 标记为未上传
            DbUtils.update(b);
        }
        // 参数处理
        bp.bill = bill;
        bp.user = storeUser;
        bp.billList = billList;
        return bp;
    }
}
