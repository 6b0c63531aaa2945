/*
 * Validates the bill and the cashier before checkout. It then copies the request's member, payment
 * account, discount config, promotion, coupon, reduction and remark data onto the loaded bill and
 * recounts its totals with BillRecountUtils. Afterwards the bill, the user, SumToPay and the
 * converted storeBillItemList are put on the CheckoutParam. When commission is configured by
 * position, each item's commission list is also loaded.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.CommissionConfigTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemCommissionDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.UnitUtils;

/**
 * 验证账单状态
 * 
 */
public class CheckoutCheckHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreBillDao mStoreBillDao;
    
    @Autowired
    private IStoreUserDao mStoreUserDao;
    
    @Autowired
    private IStoreBillItemDao mBillItemDao;
    
    @Autowired
    private IStoreBillItemCommissionDao mStoreBillItemCommissionDao;
    
    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        // 根据ID查询账单的实体
        StoreBill storeBill = mStoreBillDao.getStoreBillByPrimaryKey(param.BillID);
        
        // 校验账单
        if (storeBill == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        // The bill is set on the param before the remaining checks, so it is present even when one
        // of them throws.
        param.bill = storeBill;
        
        // A bill that has a MainBillID is rejected with MERGE_CHECKOUT_NOT_ALLOW.
        if (!CheckUtils.isEmpty(storeBill.MainBillID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.MERGE_CHECKOUT_NOT_ALLOW);
        }
        
        if (storeBill.IsCheckOuting == 2) {
            // 账单结账中
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_CHECKOUT);
        }
        
        // 根据UserID查询收银员的实体
        StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(param.UserID);
        
        // 校验收银员
        if (storeUser == null) {
            // 收银员不存在
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        
        if (storeUser.StopFlag == 1) {
            // 收银员停用
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
        }
        
        // Member data is copied only when a member is given and its memberId is not 0; otherwise
        // the bill keeps the member fields it was loaded with.
        if (param.member != null
                && param.member.memberId != 0) {
            storeBill.MemberID = String.valueOf(param.member.memberId);
            storeBill.MemberCardID = param.member.cardId;
            storeBill.MemberName = CommUtils.getCheckoutMemberName(param.member);
            storeBill.DiscountID = param.member.cardLevelID;
            storeBill.DiscountName = param.member.levelName;
        }
        
        // 添加支付方式
        if (param.account != null) {
            storeBill.accountId = param.account.AccountID;
            storeBill.accountName = param.account.AccountName;
        }
        
        // 添加账单折扣配置
        if (param.billDiscountConfig != null) {
            storeBill.discountConfigJson = CommUtils.parseBillDiscountConfigToJson(param.billDiscountConfig);
        }
        
        // 替换优惠活动
        if (param.isReplacePromoteActive) {
            // When replacement is requested without a promotion, the bill's promotion is cleared
            // to id 0, a null name and a discount of 0.0.
            storeBill.promoteActiveConfigId = param.promoteActive == null ? 0L : param.promoteActive.id;
            storeBill.promoteActiveConfigName = param.promoteActive == null ? null : param.promoteActive.name;
            storeBill.promoteActiveDiscount = param.promoteActive == null ? 0.0 : param.promoteActive.totalDiscount;
        }
        
        // 获取BillItemList
        if (CheckUtils.isEmpty(param.billItemList)) {
            // Items are loaded by BillID only when the request brought none, then passed through
            // parseToBillItemVoList.
            param.billItemList = mBillItemDao.getBillItemVoListByBillID(param.BillID);
            param.billItemList = CommUtils.parseToBillItemVoList(param.billItemList);
        }
        
        storeBill.ddnBillId = param.ddnBillId;
        storeBill.openId = param.openId;
        storeBill.AtLeaseCost = param.AtLeaseCost;
        storeBill.couponAmount = param.couponAmount;
        storeBill.remarkJson = JsonUtils.to(param.remarkList);
        
        // The two reductions are summed, e.g. 0.3 and 0.5 give 0.8.
        storeBill.ReduceMantissa = UnitUtils.decimal2(param.reduceMantissa + param.cashReduceMantissa);

        // 更新账单的合计及找零
        BillRecountUtils.recountStoreBill2(storeBill, param.billItemList);
        
        // SumToPay is read only after recountStoreBill2 has run, so it carries the recounted
        // total.
        param.bill = storeBill;
        param.user = storeUser;
        param.SumToPay = storeBill.SumToPay;
        
        if (!CheckUtils.isEmpty(param.billItemList)) {
            // This converted list is the one the stock-in and stock-out handlers iterate.
            param.storeBillItemList.addAll(CommUtils.parseToStoreBillItemList(param.billItemList));
        }
        
        // Commission lists are loaded per item only when commission is configured by position;
        // only non-empty lists go into billItemCommissionMap, keyed by BillItemID.
        if (CommonConfigCache.commissionConfigType() 
                == CommissionConfigTypeEnum.BY_POSITION.getId()) {
            // 按档口计算
            for (BillItemVo billItem : param.billItemList) {
                billItem.billItemCommissionList 
                        = mStoreBillItemCommissionDao.getListByBillItemId(billItem.BillItemID);
                
                if (!CheckUtils.isEmpty(billItem.billItemCommissionList)) {
                    param.billItemCommissionMap.put(billItem.BillItemID, billItem.billItemCommissionList);
                }
            }
        }
        
        return param;
    }

}
