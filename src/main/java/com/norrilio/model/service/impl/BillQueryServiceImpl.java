/*
 * Assembles read-only views of store bills: each query loads bill rows through the bill DAO, then
 * fills in related data for each bill with further DAO calls, such as items, payments, the YunPos
 * record, item commissions or menu image URLs. Raw item lists always pass through a CommUtils
 * parse method before they are returned. Merged bills, which share a MainBillID, get group totals
 * by adding up money fields over every bill the DAO returns for that MainBillID, and each sum goes
 * through UnitUtils.decimal2. The class holds no state beyond its injected DAOs, so no call order
 * between methods is needed.
 */
package com.norrilio.model.service.impl;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.constant.res.FilterBillTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.BillUploadFailReasonData;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.TableBillVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemCommissionDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreBillYunPosDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.service.IBillQueryService;
import com.norrilio.model.service.builder.CheckoutBillBuilder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

public class BillQueryServiceImpl implements IBillQueryService {


    @Autowired
    private IStoreBillDao mBillDao;

    @Autowired
    private IStoreBillItemDao mBillItemDao;

    @Autowired
    private IStoreBillItemCommissionDao mStoreBillItemCommissionDao;

    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;

    @Autowired
    private IStoreBillYunPosDao mStoreBillYunPosDao;

    @Autowired
    private IStoreMenuDao mStoreMenuDao;

    /**
     * Builds the full detail for one bill: the header, its discount config parsed from JSON, its
     * items, payments and YunPos record, and, for a merged bill, group totals. An empty ID throws
     * PARAM_NULL, but an unknown ID returns null rather than throwing.
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public BillVo queryBill(String BillID) throws MException {
        if (CheckUtils.isEmpty(BillID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        BillVo billVo = mBillDao.getBillVoByPrimaryKey(BillID);
        if (billVo == null) {
            return null;
        }
        // Parsed before the item check, so even a bill with no items comes back with its own
        // discount config filled in.
        billVo.billDiscountConfig = JsonUtils.from(billVo.discountConfigJson, BillDiscountConfig.class);
        List<BillItemVo> billItemVoList = mBillItemDao.getBillItemVoListByBillID(BillID);
        // Early return: a bill with no items comes back without payments, YunPos data or merge
        // totals, even if it has a MainBillID.
        if (CheckUtils.isEmpty(billItemVoList)) {
            return billVo;
        }
        // 类型为3的单据使用单独的单据项解析方式
        if (billVo.billType == 3) {
            billVo.billItemList = CommUtils.parseToChangeBillItemVoList(billItemVoList);
        }
        else {
            billVo.billItemList = CommUtils.parseToBillItemVoList(billItemVoList);
        }
        billVo.billPaymentList = mStoreBillPaymentDao.getBillPaymentListByBillID(BillID);
        billVo.billYunPos = mStoreBillYunPosDao.getStoreBillYunPosByBillId(BillID);

        // Only a bill with a MainBillID belongs to a merge; every other bill is finished at this
        // point.
        if (CheckUtils.isEmpty(billVo.MainBillID)) {
            return billVo;
        }
        // The sums below cover every row this query returns; the current bill gets no special
        // handling, so whether its own amounts are counted depends only on this DAO result.
        List<StoreBill> storeBillList = mBillDao.getStoreBillListByMainBillID(billVo.MainBillID);
        // 处理合并账单信息
        if (CheckUtils.isEmpty(storeBillList)) {
            return billVo;
        }
        // A fresh list and a new BillDiscountConfig are created on each call, so the discount sums
        // start from that new object's field values.
        billVo.mergeBillList = Lists.newArrayList();
        billVo.mergeBillDiscountConfig = new BillDiscountConfig();
        for (StoreBill item : storeBillList) {
            billVo.mergeBillList.add(MappingUtils.mapping(item, TableBillVo.class));
            // Plain additions inside the loop; for example, bills with SumToPay 12.5 and 30.25
            // give mergeSumToPay 42.75 before the rounding step after the loop.
            billVo.mergeSumOfConsume = billVo.mergeSumOfConsume + item.SumOfConsume;
            billVo.mergeSumOfService = billVo.mergeSumOfService + item.SumOfService;
            billVo.mergeBalconyCost = billVo.mergeBalconyCost + item.BalconyCost;
            billVo.mergeSumForDiscount = billVo.mergeSumForDiscount + item.SumForDiscount;
            billVo.mergeReduceMantissa = billVo.mergeReduceMantissa + item.ReduceMantissa;
            billVo.mergeSumToPay = billVo.mergeSumToPay + item.SumToPay;
            billVo.mergeSumPaid = billVo.mergeSumPaid + item.SumPaid;
            billVo.mergeCoverCharge = billVo.mergeCoverCharge + item.coverCharge;
            billVo.mergePromoteActiveDiscount = billVo.mergePromoteActiveDiscount + item.promoteActiveDiscount;
            billVo.mergeSumOfTax = billVo.mergeSumOfTax + item.SumOfTax;
            billVo.mergeAtLeaseCost = billVo.mergeAtLeaseCost + item.AtLeaseCost;
            // Parsed separately for each bill; when it yields null, that bill adds nothing to the
            // five discount sums but still counts toward the totals above.
            BillDiscountConfig itemBillDiscountConfig = JsonUtils.from(item.discountConfigJson, BillDiscountConfig.class);
            if (itemBillDiscountConfig != null) {
                billVo.mergeBillDiscountConfig.singleDiscountAmount = billVo.mergeBillDiscountConfig.singleDiscountAmount + itemBillDiscountConfig.singleDiscountAmount;
                billVo.mergeBillDiscountConfig.categoryDiscountAmount = billVo.mergeBillDiscountConfig.categoryDiscountAmount + itemBillDiscountConfig.categoryDiscountAmount;
                billVo.mergeBillDiscountConfig.billDiscountAmount = billVo.mergeBillDiscountConfig.billDiscountAmount + itemBillDiscountConfig.billDiscountAmount;
                billVo.mergeBillDiscountConfig.memberDiscountAmount = billVo.mergeBillDiscountConfig.memberDiscountAmount + itemBillDiscountConfig.memberDiscountAmount;
                billVo.mergeBillDiscountConfig.qrOrderDiscountAmount = billVo.mergeBillDiscountConfig.qrOrderDiscountAmount + itemBillDiscountConfig.qrOrderDiscountAmount;
            }
        }
        // Rounding is applied once per sum after the loop, whereas the merged checkout path rounds
        // after every addition.
        billVo.mergeSumOfConsume = UnitUtils.decimal2(billVo.mergeSumOfConsume);
        billVo.mergeSumOfService = UnitUtils.decimal2(billVo.mergeSumOfService);
        billVo.mergeBalconyCost = UnitUtils.decimal2(billVo.mergeBalconyCost);
        billVo.mergeSumForDiscount = UnitUtils.decimal2(billVo.mergeSumForDiscount);
        billVo.mergeReduceMantissa = UnitUtils.decimal2(billVo.mergeReduceMantissa);
        billVo.mergeSumToPay = UnitUtils.decimal2(billVo.mergeSumToPay);
        billVo.mergeSumPaid = UnitUtils.decimal2(billVo.mergeSumPaid);
        billVo.mergeCoverCharge = UnitUtils.decimal2(billVo.mergeCoverCharge);
        billVo.mergePromoteActiveDiscount = UnitUtils.decimal2(billVo.mergePromoteActiveDiscount);
        billVo.mergeSumOfTax = UnitUtils.decimal2(billVo.mergeSumOfTax);
        billVo.mergeAtLeaseCost = UnitUtils.decimal2(billVo.mergeAtLeaseCost);
        billVo.mergeBillDiscountConfig.singleDiscountAmount = UnitUtils.decimal2(billVo.mergeBillDiscountConfig.singleDiscountAmount);
        billVo.mergeBillDiscountConfig.categoryDiscountAmount = UnitUtils.decimal2(billVo.mergeBillDiscountConfig.categoryDiscountAmount);
        billVo.mergeBillDiscountConfig.billDiscountAmount = UnitUtils.decimal2(billVo.mergeBillDiscountConfig.billDiscountAmount);
        billVo.mergeBillDiscountConfig.memberDiscountAmount = UnitUtils.decimal2(billVo.mergeBillDiscountConfig.memberDiscountAmount);
        billVo.mergeBillDiscountConfig.qrOrderDiscountAmount = UnitUtils.decimal2(billVo.mergeBillDiscountConfig.qrOrderDiscountAmount);
        return billVo;
    }

    /**
     * A direct pass-through to the DAO; unlike queryBill, it does no empty check on mainTableID.
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public int queryLastSubTableId(String mainTableID) throws MException {
        return mBillDao.getLastSubTableID(mainTableID);
    }

    /**
     * Returns checkout detail, and a missing bill throws BILL_NULL instead of returning null. A
     * bill with a MainBillID is handed to the group builder with its own ID kept as the requested
     * BillID.
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public CheckoutBillVo queryCheckoutBill(String BillID) throws MException {
        StoreBill bill = mBillDao.getStoreBillByPrimaryKey(BillID);
        if (bill == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        // 合并单据的结单详情
        if (!CheckUtils.isEmpty(bill.MainBillID)) {
            return this.queryCheckoutBillVoByMainBillID(BillID, bill.MainBillID);
        }
        // 普通单据的结单详情
        List<BillItemVo> billItemVoList = CommUtils.parseToBillItemVoList(mBillItemDao.getBillItemVoListByBillID(BillID));
        // A non-merged bill's items are always parsed with parseToBillItemVoList here, whatever
        // its billType.
        return CheckoutBillBuilder.build(bill, billItemVoList);
    }

    /**
     * Returns one page of checked-out bills, each with its payments and YunPos record, and with
     * items only for bill types 1 and 3.
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public List<BillVo> queryCheckoutBillList(int billType, long startTime, long endTime, int pageNo, int pageSize) throws MException {
        // 查询所有类型时不按类型过滤
        Integer filterBillType = billType == FilterBillTypeEnum.ALL.getId() ? null : billType;
        Long filterStartTime = null;
        if (startTime != 0) {
            filterStartTime = startTime;
        }
        Long filterEndTime = null;
        if (endTime != 0) {
            filterEndTime = endTime;
        }
        List<BillVo> billVoList = mBillDao.getCheckoutBillVoList(filterBillType, filterStartTime, filterEndTime, pageNo, pageSize);
        if (CheckUtils.isEmpty(billVoList)) {
            return billVoList;
        }
        // Each returned bill costs two or three more DAO calls, so the page size drives the number
        // of queries.
        for (BillVo item : billVoList) {
            item.billPaymentList = mStoreBillPaymentDao.getBillPaymentListByBillID(item.BillID);
            item.billYunPos = mStoreBillYunPosDao.getStoreBillYunPosByBillId(item.BillID);

            // Bills of other types keep whatever billItemList the DAO row already carried; items
            // are neither loaded nor parsed for them.
            if (CheckUtils.isOrEquals(item.billType, new long[]{1L, 3L})) {
                item.billItemList = mBillItemDao.getBillItemVoListByBillID(item.BillID);
                item.billItemList = CommUtils.parseToBillItemVoList(item.billItemList);
            }
        }
        return billVoList;
    }

    /**
     * Gives the same per-bill enrichment as queryCheckoutBillList, but the rows come from the
     * DAO's BillID match on searchText, with no type or time filters.
     */
    @Override
    public List<BillVo> queryCheckoutBillVoListBySearchText(String searchText, int pageNo, int pageSize) throws MException {
        List<BillVo> billVoList = mBillDao.queryCheckoutBillVoListLikeBillID(searchText, pageNo, pageSize);
        if (CheckUtils.isEmpty(billVoList)) {
            return billVoList;
        }
        for (BillVo item : billVoList) {
            item.billPaymentList = mStoreBillPaymentDao.getBillPaymentListByBillID(item.BillID);
            item.billYunPos = mStoreBillYunPosDao.getStoreBillYunPosByBillId(item.BillID);

            if (CheckUtils.isOrEquals(item.billType, new long[]{1L, 3L})) {
                item.billItemList = mBillItemDao.getBillItemVoListByBillID(item.BillID);
                item.billItemList = CommUtils.parseToBillItemVoList(item.billItemList);
            }
        }
        return billVoList;
    }

    /**
     * Returns all hung bills without paging, each with parsed items and a commission list on each
     * item.
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public List<BillVo> queryHangBillList() throws MException {
        List<BillVo> billVoList = mBillDao.getHangBillVoList();
        if (CheckUtils.isEmpty(billVoList)) {
            return billVoList;
        }
        for (BillVo item : billVoList) {
            // 挂单的单据项中带有提成信息
            item.billItemList = CommUtils.parseToBillItemVoList(mBillItemDao.getBillItemVoListByBillID(item.BillID));
            if (!CheckUtils.isEmpty(item.billItemList)) {
                for (BillItemVo billItemVo : item.billItemList) {
                    // Commissions are looked up by the BillItemIDs of the parsed list, since
                    // parsing runs first; this costs one DAO call per item.
                    billItemVo.billItemCommissionList = mStoreBillItemCommissionDao.getListByBillItemId(billItemVo.BillItemID);
                }
            }
        }
        return billVoList;
    }

    /**
     * Only payments are attached here; items and YunPos data are not loaded for waiting-to-pay
     * bills.
     */
    @Override
    public List<BillVo> queryWaitingPayBillVoList(int pageNo, int pageSize) throws MException {
        List<BillVo> waitingPayBillVoList = mBillDao.queryWaitingPayBillVoList(pageNo, pageSize);
        if (CheckUtils.isEmpty(waitingPayBillVoList)) {
            return waitingPayBillVoList;
        }
        for (BillVo item : waitingPayBillVoList) {
            item.billPaymentList = mStoreBillPaymentDao.getBillPaymentListByBillID(item.BillID);
        }
        return waitingPayBillVoList;
    }

    /**
     * Follows the same pattern as queryWaitingPayBillVoList, but uses the DAO's check-result
     * variant of the waiting-to-pay query.
     */
    @Override
    public List<BillVo> queryCheckResultWaitingPayBillVoList(int pageNo, int pageSize) throws MException {
        List<BillVo> waitingPayBillVoList = mBillDao.queryCheckResultWaitingPayBillVoList(pageNo, pageSize);
        if (CheckUtils.isEmpty(waitingPayBillVoList)) {
            return waitingPayBillVoList;
        }
        for (BillVo item : waitingPayBillVoList) {
            item.billPaymentList = mStoreBillPaymentDao.getBillPaymentListByBillID(item.BillID);
        }
        return waitingPayBillVoList;
    }

    @Override
    public int queryWaitingPayBillCount() throws MException {
        return mBillDao.queryWaitingPayBillCount();
    }

    /**
     * When no bill failed upload, the new result object is returned as it was created, with
     * uploadFailCount and uploadFailReson never assigned.
     */
    @Override
    public BillUploadFailReasonData queryBillUploadFailReasonData() throws MException {
        BillUploadFailReasonData result = new BillUploadFailReasonData();
        List<StoreBill> uploadFailStoreBillList = mBillDao.getUploadFailStoreBillList();
        if (CheckUtils.isEmpty(uploadFailStoreBillList)) {
            return result;
        }
        // The count includes bills with an empty reason, so the count can exceed the number of
        // reasons listed; for example, reasons "A", "" and "B" give count 3.
        result.uploadFailCount = uploadFailStoreBillList.size();
        // Starts as an empty string because adding to a null String in Java would put the text
        // "null" in front.
        result.uploadFailReson = "";
        for (StoreBill item : uploadFailStoreBillList) {
            if (CheckUtils.isEmpty(item.uploadFailReason)) {
                continue;
            }
            // Each non-empty reason gets a trailing "、", so "A" and "B" build up "A、B、".
            result.uploadFailReson += (item.uploadFailReason + "、");
        }
        if (!CheckUtils.isEmpty(result.uploadFailReson)) {
            // Drops the single trailing separator character, turning "A、B、" into "A、B". The check
            // keeps substring from being called on an empty string when every reason was empty.
            result.uploadFailReson = result.uploadFailReson.substring(0, result.uploadFailReson.length() - 1);
        }
        return result;
    }

    /**
     * Uses the same filter rules as queryCheckoutBillList, with 0 times and the ALL type passed as
     * null, but loads and parses items for every bill whatever its type, and loads no payments.
     */
    @Override
    public List<BillVo> queryChangeBackBillVoList(int billType, long startTime, long endTime, int pageNo, int pageSize) throws MException {
        Integer filterBillType = billType == FilterBillTypeEnum.ALL.getId() ? null : billType;
        Long filterStartTime = startTime == 0 ? null : startTime;
        Long filterEndTime = endTime == 0 ? null : endTime;
        List<BillVo> billVoList = mBillDao.getChangeBackBillVoList(filterBillType, filterStartTime, filterEndTime, pageNo, pageSize);
        if (CheckUtils.isEmpty(billVoList)) {
            return billVoList;
        }
        for (BillVo billVo : billVoList) {
            billVo.billItemList = mBillItemDao.getBillItemVoListByBillID(billVo.BillID);
            billVo.billItemList = CommUtils.parseToBillItemVoList(billVo.billItemList);
        }
        return billVoList;
    }

    /**
     * Loads items for each matching bill and looks up a menu image URL for each one, which costs
     * one extra DAO call per item.
     */
    @Override
    public List<BillVo> queryChangeBackSelectBillVoList(String searchText, int pageNo, int pageSize) throws MException {
        List<BillVo> billVoList = mBillDao.getChangeBackSelectBillVoList(searchText, pageNo, pageSize);
        if (CheckUtils.isEmpty(billVoList)) {
            return billVoList;
        }
        for (BillVo billVo : billVoList) {
            billVo.billItemList = mBillItemDao.getBillItemVoListByBillID(billVo.BillID);
            if (!CheckUtils.isEmpty(billVo.billItemList)) {
                for (BillItemVo billItemVo : billVo.billItemList) {
                    // URLs are attached to the raw DAO items before parsing, and
                    // parseToBillItemVoList then builds the returned list from those items, so
                    // this order must stay.
                    billItemVo.imageUrl = mStoreMenuDao.getStoreMenuImageUrlByMenuId(billItemVo.MenuID);
                }
            }
            billVo.billItemList = CommUtils.parseToBillItemVoList(billVo.billItemList);
        }
        return billVoList;
    }

    /**
     * Loads the bills whose back source is backSrcBillID, and enriches their items with image URLs
     * in the same order as queryChangeBackSelectBillVoList.
     */
    @Override
    public List<BillVo> queryBillVoListByBackSrcBillID(String backSrcBillID) throws MException {
        List<BillVo> billVoList = mBillDao.getBillVoListByBackSrcBillID(backSrcBillID);
        if (CheckUtils.isEmpty(billVoList)) {
            return billVoList;
        }
        for (BillVo billVo : billVoList) {
            billVo.billItemList = mBillItemDao.getBillItemVoListByBillID(billVo.BillID);
            if (!CheckUtils.isEmpty(billVo.billItemList)) {
                for (BillItemVo billItemVo : billVo.billItemList) {
                    billItemVo.imageUrl = mStoreMenuDao.getStoreMenuImageUrlByMenuId(billItemVo.MenuID);
                }
            }
            billVo.billItemList = CommUtils.parseToBillItemVoList(billVo.billItemList);
        }
        return billVoList;
    }

    /**
     * 根据主单ID查询 合并单据的结账详情
     */
    private CheckoutBillVo queryCheckoutBillVoByMainBillID(String BillID, String MainBillID) throws MException {
        // An empty group is treated as a missing bill and throws BILL_NULL, matching the
        // single-bill path.
        List<StoreBill> storeBillList = mBillDao.getStoreBillListByMainBillID(MainBillID);
        if (CheckUtils.isEmpty(storeBillList)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        CheckoutBillVo result = new CheckoutBillVo();
        // BillID is the bill the caller asked for, which may differ from MainBillID when a
        // non-main bill of the group was requested.
        result.BillID = BillID;
        result.MainBillID = MainBillID;
        result.checkoutBillList = Lists.newArrayList();
        for (StoreBill item : storeBillList) {
            // 处理主单的详情
            result.coverCharge = UnitUtils.decimal2(result.coverCharge + item.coverCharge);
            result.BalconyCost = UnitUtils.decimal2(result.BalconyCost + item.BalconyCost);
            result.SumOfConsume = UnitUtils.decimal2(result.SumOfConsume + item.SumOfConsume);
            result.SumForDiscount = UnitUtils.decimal2(result.SumForDiscount + item.SumForDiscount);
            result.SumOfService = UnitUtils.decimal2(result.SumOfService + item.SumOfService);
            result.ReduceMantissa = UnitUtils.decimal2(result.ReduceMantissa + item.ReduceMantissa);
            // Copied on every pass, so after the loop srcReduceMantissa equals the final summed
            // ReduceMantissa.
            result.srcReduceMantissa = result.ReduceMantissa;
            result.SumToPay = UnitUtils.decimal2(result.SumToPay + item.SumToPay);
            // 处理子单的详情
            List<BillItemVo> itemVoList = CommUtils.parseToBillItemVoList(mBillItemDao.getBillItemVoListByBillID(item.BillID));
            // Each bill in the group also gets its own CheckoutBillVo built from its own items,
            // kept in list order next to the group totals.
            result.checkoutBillList.add(CheckoutBillBuilder.build(item, itemVoList));
            // 设置桌台信息
            if (CheckUtils.isEquals(item.BillID, item.MainBillID)) {
                result.TableID = item.TableID;
                result.TableFullName = item.TableFullName;
            }
        }
        return result;
    }

}
