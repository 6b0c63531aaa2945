/*
 * Loads every bill that shares param.MainBillID and checks the operator and each bill's checkout
 * state. It then recounts each bill and gathers all their items. Bills the client sent in
 * mergeCheckoutAddList take the client's promotion, discount config, AtLeaseCost and item list.
 * Other bills are recounted from the items stored in the database. Afterwards it fills
 * param.billList, billItemList, storeBillItemList and user, which MergeCheckoutHandler reads to
 * write the checkout.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.CommissionConfigTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemCommissionDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreSubjectDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;

import java.util.List;

/**
 * @Title: MergeCheckoutCheckHandler
 * @Package com.norrilio.model.service.chain.checkout
 */
public class MergeCheckoutCheckHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemCommissionDao mStoreBillItemCommissionDao;
    @Autowired
    private IStoreBillItemDao mBillItemDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreSubjectDao mStoreSubjectDao;
    @Autowired
    private IStoreTableDao mStoreTableDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        List<StoreBill> billList = mStoreBillDao.getStoreBillListByMainBillID(param.MainBillID);
        // Only a null list is rejected here; an empty list passes and the loop below does nothing.
        if (billList == null) throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        param.billList = billList;

        StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(param.UserID);
        if (user == null) throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        // A StopFlag of 1 blocks a stopped operator from checking out.
        if (user.StopFlag == 1) throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);

        List<BillItemVo> allBillItemList = Lists.newArrayList();
        for (StoreBill each : billList) {
            // MergeCheckoutHandler sets IsCheckOuting to 2 when it closes a bill, so any bill
            // already closed aborts the whole merge before anything is changed.
            if (each.IsCheckOuting == 2)
                throw MExceptionBuilder.buildException(MExceptionEnum.BILL_CHECKOUT);

            // Matches the client's entry to this bill by its BillID field. A null result means the
            // client sent no changes for this bill.
            CheckoutAddVo searchItem = CommUtils.getItem(param.mergeCheckoutAddList, "BillID", each.BillID);
            if (searchItem != null) {
                // 更新优惠活动的设置
                if (param.isReplacePromoteActive) {
                    // When promotions are being replaced, a missing promoteActive clears the
                    // bill's promotion to ID 0, a null name and discount 0.
                    each.promoteActiveConfigId = searchItem.promoteActive == null ? 0 : searchItem.promoteActive.id;
                    each.promoteActiveConfigName = searchItem.promoteActive == null ? null : searchItem.promoteActive.name;
                    each.promoteActiveDiscount = searchItem.promoteActive == null ? 0 : searchItem.promoteActive.totalDiscount;
                }
                // 优惠券金额只记在主账单中
                if (CheckUtils.isEquals(each.BillID, each.MainBillID)) each.couponAmount = param.couponAmount;
                // 保存账单的折扣配置
                if (searchItem.billDiscountConfig != null) each.discountConfigJson = CommUtils.parseBillDiscountConfigToJson(searchItem.billDiscountConfig);
                // The coupon amount above is set only on the bill whose BillID equals its
                // MainBillID, so it is counted once across the merge. Every sent bill gets the
                // same ddnBillId and openId, and its own AtLeaseCost.
                each.ddnBillId = param.ddnBillId;
                each.openId = param.openId;
                each.AtLeaseCost = searchItem.AtLeaseCost;
                // The bill's totals are recounted from the client's item list, and those same item
                // objects are collected for saving.
                BillRecountUtils.recountStoreBill2(each, searchItem.billItemVoList);
                allBillItemList.addAll(searchItem.billItemVoList);
            } else {
                // Bills without a client entry keep their stored items. They are converted to
                // BillItemVo, added only when non-empty, and still recounted.
                List<BillItemVo> originBillItemList = CommUtils
                        .parseToBillItemVoList(mBillItemDao.getBillItemVoListByBillID(each.BillID));
                if (!CheckUtils.isEmpty(originBillItemList))
                    allBillItemList.addAll(originBillItemList);
                BillRecountUtils.recountStoreBill2(each, originBillItemList);
            }

            // 账单中的会员信息
            if (param.member != null && param.member.memberId != 0) {
                each.MemberID = String.valueOf(param.member.memberId);
                each.MemberCardID = param.member.cardId;
                each.MemberName = CommUtils.getCheckoutMemberName(param.member);
                each.DiscountID = param.member.cardLevelID;
                each.DiscountName = param.member.levelName;
            }

            each.remarkJson = JsonUtils.to(param.remarkList);
        }
        param.billList = billList;
        param.billItemList = allBillItemList;
        param.user = user;
        // The collected items are converted to StoreBillItem entities and added to
        // param.storeBillItemList, which MergeCheckoutHandler batch-saves.
        if (!CheckUtils.isEmpty(allBillItemList))
            param.storeBillItemList.addAll(CommUtils.parseToStoreBillItemList(allBillItemList));

        // Only in position-based commission mode are the stored commission rows loaded onto each
        // item. These are the same objects held in param.billItemList.
        if (CommonConfigCache.commissionConfigType() == CommissionConfigTypeEnum.BY_POSITION.getId()) {
            for (BillItemVo each : allBillItemList) {
                each.billItemCommissionList = mStoreBillItemCommissionDao.getListByBillItemId(each.BillItemID);
            }
        }

        return param;
    }
}
