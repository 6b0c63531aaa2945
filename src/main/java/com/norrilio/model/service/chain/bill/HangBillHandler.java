/*
 * Saves an unpaid bill together with its current items so it can be reopened later. It checks the
 * user, then loads the bill or builds a new one. It replaces all item and commission rows with
 * ones built from the request's billItemList, recounts the bill totals from the new items, and
 * writes items, commissions and bill. Afterwards it may raise the stored autoBarCode value. It
 * puts the bill, mapped to BillVo, and the user on the parameter for the handlers that follow in
 * the chain.
 */
package com.norrilio.model.service.chain.bill;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.CommissionDefaultUser;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IKeyValueDao;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemCommissionDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 挂单处理类，没有支付，但保留订单菜品到数据库
 */
public class HangBillHandler implements IHandler<BillParam> {
    @Autowired
    private IKeyValueDao mKeyValueDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreBillItemCommissionDao mStoreBillItemCommissionDao;

    @Override
    public BillParam handleRequest(BillParam bp) throws MException {
        // 校验用户信息
        StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(bp.UserID);
        // A missing user fails with USER_NULL and a StopFlag of 1 fails with USER_STOP; any other
        // StopFlag value passes.
        if (storeUser == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        if (storeUser.StopFlag == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
        }
        // 更新订单信息
        StoreBill bill = mStoreBillDao.getStoreBillByPrimaryKey(bp.BillID);
        if (bill == null) {
            // A new bill is built from the user and device, then given the request's BillID so the
            // deletes and inserts below all use the same key.
            bill = BillBuilder.buildStoreBill(storeUser, bp.devId);
            bill.BillID = bp.BillID;
        }
        // Discount rate and mantissa reduction are overwritten on every hang, including for an
        // existing bill.
        bill.DiscountRate = bp.DiscountRate;
        bill.ReduceMantissa = bp.ReduceMantissa;
        // Member fields are set only when a member is supplied; otherwise an existing bill keeps
        // its earlier member.
        if (bp.member != null) {
            bill.MemberID = String.valueOf(bp.member.memberId);
            bill.MemberCardID = bp.member.cardId;
            bill.MemberName = bp.member.memberName;
        }
        // 存储默认提成人员
        if (!CheckUtils.isEmpty(bp.commissionDefaultUserList)) {
            // An empty or null list leaves any previously stored default-commission JSON
            // unchanged.
            bill.commissionDefaultUserJson = JsonUtils.to(MappingUtils.mappingList(bp.commissionDefaultUserList, CommissionDefaultUser.class));
        }
        // A full table name takes priority; the bar code fills TableID, TableName and the full
        // name only when no full name is given, and with neither the table fields stay as they
        // were.
        if (!CheckUtils.isEmpty(bp.TableFullName)) {
            bill.TableFullName = bp.TableFullName;
        } else if (!CheckUtils.isEmpty(bp.barCode)) {
            bill.TableID = bp.barCode;
            bill.TableName = bp.barCode;
            bill.TableFullName = CommUtils.getBarFullNameText(bp.barCode);
        }
        // 删除原 StoreBillItem 和 billItemCommission
        mStoreBillItemDao.deleteStoreBillItemByBillID(bp.BillID);
        mStoreBillItemCommissionDao.deleteByBillId(bp.BillID);
        // 插入新的 StoreBillItem 和 billItemCommission
        List<StoreBillItem> itemList = BillBuilder.buildStoreBillItemListByVo(bill.BillID, bp.billItemList);
        List<StoreBillItemCommission> commissionList = BillBuilder.buildStoreBillItemCommissionList(bill.BillID, bp.billItemList);
        // 计算订单
        BillRecountUtils.recountStoreBill(bill, itemList);
        // 标志更新后未上传
        bill.IsUploaded--;
        // The bill was recounted from itemList before this point, so the saved totals match the
        // items written here.
        DbUtils.insertBatch(itemList);
        DbUtils.insertBatch(commissionList);
        // insertOrUpdate covers both a newly built bill and one loaded from the database.
        DbUtils.insertOrUpdate(bill);
        // 如果餐桌号比自动餐桌号大
        int bar = ParseUtils.parseInt(bp.barCode);
        // autoBarCode only ever grows: a bar code of 12 with a stored 10 stores 12, while 8 leaves
        // it at 10.
        if (bar > mKeyValueDao.getInt("autoBarCode").intValue()) {
            mKeyValueDao.put("autoBarCode", Integer.valueOf(bar));
        }
        // 参数处理
        bp.bill = MappingUtils.mapping(bill, BillVo.class);
        // 设置用户
        bp.user = storeUser;
        return bp;
    }
}
