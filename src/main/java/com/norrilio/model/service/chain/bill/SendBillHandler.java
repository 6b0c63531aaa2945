/*
 * Persists the items of one send. It validates the user and the bill, merges the new items with
 * the bill's stored items and recalculates the bill. It then writes commissions, items and the
 * bill to the database. It reads bp.realBillItemList, so that list must already be filled, and on
 * success it sets bp.bill and bp.user for the print handlers. The user, bill and 200-item checks
 * all throw before any database write.
 */
package com.norrilio.model.service.chain.bill;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;

import java.util.List;

/**
 * 上菜功能
 *
 */
public class SendBillHandler implements IHandler<BillParam> {
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;

    public SendBillHandler() {
    }

    @Override
    public BillParam handleRequest(BillParam bp) throws MException {
        LogUtils.d("enter...");
        // 校验User
        StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(bp.UserID);
        if (user == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }

        if (user.StopFlag == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
        }

        // 校验bill
        BillVo bill = mStoreBillDao.getBillVoByPrimaryKey(bp.BillID);
        if (bill == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        // A bill with IsCheckOuting equal to 2 cannot take new items.
        if (bill.IsCheckOuting == 2) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_CHECKOUT);
        }

        LogUtils.d("enter1...");
        // 本次上菜的菜集合
        List<BillItemVo> billItemList = Lists.newArrayList(bp.realBillItemList);
        LogUtils.d("enter2...");
        List<BillItemVo> entityList = mStoreBillItemDao.getBillItemVoListByBillID(bp.BillID);
        if (!CheckUtils.isEmpty(entityList)) {
            billItemList.addAll(CommUtils.parseToBillItemVoList(entityList));
        }

        if (!CheckUtils.isEmpty(bp.remark)) {
            bill.Remark = bp.remark;
        }

        LogUtils.d("enter3...");
        // The list returned by billCalculate2, not billItemList, is what gets converted and saved.
        List<BillItemVo> realBillItemList = BillRecountUtils.billCalculate2(bill, billItemList, null);
        // 上菜要UploadFlag-1,
        bill.IsUploaded--;
        // 转换为数据库实体
        List<StoreBillItem> storeBillItemList = BillBuilder.buildStoreBillItemList(realBillItemList);

        // Commissions are built from bp.realBillItemList only, so only this send's items get
        // commission rows.
        List<StoreBillItemCommission> storeBillItemCommissionList = BillBuilder.buildStoreBillItemCommissionList(bill.BillID, bp.realBillItemList);


        // 验证一下菜品总数，是否超过200
        if(storeBillItemList.size()>200){
            //菜品超过200样不能上菜
            throw MExceptionBuilder.buildFailed(R.string.max_bill_goods_count_error);
        }
        LogUtils.d("enter4...");
        // 操作数据库
        DbUtils.insertBatch(storeBillItemCommissionList);
        // Insert-or-update is needed because the list also contains items already stored for the
        // bill.
        DbUtils.insertOrUpdateBatch(storeBillItemList);
        // The bill row is written after the recount and the IsUploaded decrement.
        DbUtils.update(BillBuilder.buildStoreBill(bill));
        LogUtils.d("enter5...");


        // BillParam working完成

        bp.bill = bill;
        bp.user = user;

        LogUtils.d("exit.........................");
        return bp;
    }

}
