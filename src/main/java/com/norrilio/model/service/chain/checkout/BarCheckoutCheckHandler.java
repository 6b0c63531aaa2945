/*
 * Validates the checkout user and prepares the bill for a scanner order, so that later handlers
 * can persist it. The user must exist and must not be stopped. The bill is loaded, or built for
 * that user and device under the requested id, and a bill already in checkout state 2 is rejected.
 * Bar code, discount, promotion, member and account data from the param are copied onto it. Items
 * and item commissions are built from the param's item list and the totals are recounted. The
 * bill, user, amount to pay, items and commissions are then placed on the param.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreUserDao;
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
import com.norrilio.util.LogUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * 扫描枪点单，结账检查
 */
public class BarCheckoutCheckHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(param.UserID);
        if (user == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        // A StopFlag of 1 marks a stopped user; any other value passes.
        if (user.StopFlag == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
        }
        StoreBill bill = mStoreBillDao.getStoreBillByPrimaryKey(param.BillID);
        // A bill that is missing is only built in memory here and is not saved by this handler.
        if (bill == null) {
            bill = BillBuilder.buildStoreBill(user, param.devId);
            bill.BillID = param.BillID;
        }
        // State 2 is the value the checkout handler sets on payment, so an already paid bill
        // cannot be checked out again.
        if (bill.IsCheckOuting == 2) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_CHECKOUT);
        }
        // 生成账单对象
        bill.TableID = param.barCode;
        bill.TableName = param.barCode;
        bill.TableFullName = CommUtils.getBarFullNameText(param.barCode);
        bill.DiscountRate = param.discountRate;
        // The stored reduction is the normal plus the cash mantissa reduction, e.g. 0.3 and 0.5
        // give 0.8.
        bill.ReduceMantissa = UnitUtils.decimal2(param.reduceMantissa + param.cashReduceMantissa);
        bill.devId = param.devId;
        bill.discountConfigJson = CommUtils.parseBillDiscountConfigToJson(param.billDiscountConfig);
        bill.remarkJson = JsonUtils.to(param.remarkList);
        bill.couponAmount = param.couponAmount;
        bill.ddnBillId = param.ddnBillId;
        bill.openId = param.openId;
        bill.AtLeaseCost = param.AtLeaseCost;
        // 设置满减活动信息
        if (param.promoteActive != null) {
            bill.promoteActiveConfigId = param.promoteActive.id;
            bill.promoteActiveConfigName = param.promoteActive.name;
            bill.promoteActiveDiscount = param.promoteActive.totalDiscount;
        }
        // 有会员，生成会员相关信息
        if (param.member != null && param.member.memberId != 0) {
            // Reached only for a member with a nonzero id; memberId 0 is treated like no member,
            // and the id is stored as text.
            bill.MemberID = String.valueOf(param.member.memberId);
            bill.MemberCardID = param.member.cardId;
            bill.MemberName = CommUtils.getCheckoutMemberName(param.member);
            bill.DiscountID = param.member.cardLevelID;
            bill.DiscountName = param.member.levelName;
        }
        // 设置前台收款账号
        if (param.account != null) {
            bill.accountId = param.account.AccountID;
            bill.accountName = param.account.AccountName;
        }
        // 生成账单项目对象
        List<StoreBillItem> storeBillItemList = BillBuilder.buildStoreBillItemListByVo(bill.BillID, param.billItemList);
        // 生成账单项提成对象
        List<StoreBillItemCommission> billItemCommissionList = BillBuilder.buildStoreBillItemCommissionList(bill.BillID, param.billItemList);
        // 账单及规格状态参数重新统计
        BillRecountUtils.recountStoreBill(bill, storeBillItemList);
        // 参数赋值
        param.bill = bill;
        param.user = user;
        // Read after the recount, so the amount to pay reflects the rebuilt items.
        param.SumToPay = bill.SumToPay;
        param.billItemCommissionList = billItemCommissionList;
        // Items are appended rather than assigned, so entries already on the param's list are
        // kept.
        if (!CheckUtils.isEmpty(storeBillItemList)) {
            param.storeBillItemList.addAll(storeBillItemList);
        }

        // Commission lists are also keyed by bill item id; items without commissions are skipped,
        // and a repeated id keeps the last list.
        if (!CheckUtils.isEmpty(param.billItemList)) {
            for (BillItemVo billItemVo : param.billItemList) {
                if (CheckUtils.isEmpty(billItemVo.billItemCommissionList)) {
                    continue;
                }
                param.billItemCommissionMap.put(billItemVo.BillItemID, billItemVo.billItemCommissionList);
            }
        }
        LogUtils.d("checkout:" + TimeUtils.nowLong());
        return param;
    }
}
