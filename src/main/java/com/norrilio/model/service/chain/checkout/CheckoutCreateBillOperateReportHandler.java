/*
 * Builds audit reports showing how each bill's payable amount differs from its configured
 * defaults, and stores them on the checkout parameter. handleRequest runs in single-bill mode when
 * billList is empty and in combined mode otherwise. For each bill it calls
 * createBillOperateReport. That method compares the bill's discount rate, service rate and balcony
 * cost with the table area's attribute config when the store uses tables, or the discount rate
 * with the common bill discount rate when it does not. It then adds mantissa reduction and
 * per-item gift, discount and price changes. A report is kept only when these changes move a
 * nonzero amount.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.TableAreaAttributeConfig;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreTableAreaDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillOperateReport;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;
import java.util.Map;

public class CheckoutCreateBillOperateReportHandler implements IHandler<CheckoutParam> {
    /**
     * Loads the bill's table area, whose attribute JSON holds the default discount rate, service
     * rate and balcony cost used as the comparison baseline.
     */
    @Autowired
    private IStoreTableAreaDao mStoreTableAreaDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        // User "10000" skips report creation entirely, so billOperateReportList is not assigned by
        // this handler for that user.
        if (CheckUtils.isEquals(param.UserID, "10000")) {
            return param;
        }

        // Assigned a new list, so the result holds only reports created in this call.
        param.billOperateReportList = Lists.newArrayList();
        if (CheckUtils.isEmpty(param.billList)) {
            /* single */
            StoreBill bill = param.bill;
            List<StoreBillItem> list = param.storeBillItemList;
            // Member privilege holds only when the member discount setting is on, a member is
            // attached, and the member's discount exactly equals the bill's rate; the discount
            // difference is then not reported as a change.
            boolean isMemberPrivilege = MemberConfigCache.enableMemberDiscountRate() && param.member != null && param.member.discount == bill.DiscountRate;
            StoreBillOperateReport billOperateReport = createBillOperateReport(bill, list, param.reason, param.user, isMemberPrivilege);
            if (billOperateReport != null) {
                param.billOperateReportList.add(billOperateReport);
            }
        } else {
            /* combination */
            Map<String, List<StoreBillItem>> map = ParseUtils.parseToStringListMap(param.storeBillItemList, "BillID");
            for (StoreBill bill : param.billList) {
                List<StoreBillItem> list = map.get(bill.BillID);
                boolean isMemberPrivilege = MemberConfigCache.enableMemberDiscountRate() && param.member != null && param.member.discount == bill.DiscountRate;
                StoreBillOperateReport billOperateReport = createBillOperateReport(bill, list, param.reason, param.user, isMemberPrivilege);
                if (billOperateReport != null) {
                    param.billOperateReportList.add(billOperateReport);
                }
            }
        }
        LogUtils.d("checkout:" + TimeUtils.nowLong());
        return param;
    }

    /**
     * Returns the report for one bill, or null when no change was found or the changes sum to zero
     * cash.
     */
    private StoreBillOperateReport createBillOperateReport(StoreBill bill, List<StoreBillItem> list, String reason, StoreUser user, boolean isMemberPrivilege) throws MException {
        StoreBillOperateReport report = new StoreBillOperateReport();
        report.storeUserName = user.UserName;
        report.operateType = "update";
        // amount is the final payable sum; the amount before the changes is derived at the end as
        // amount + cash.
        report.amount = bill.SumToPay;
        report.operateTime = TimeUtils.nowDateTime();
        report.billId = bill.BillID;
        report.billTime = bill.CreateTime;
        report.businessType = StoreCache.getBusinessType();
        report.tableCode = bill.TableID;
        report.reason = reason;

        String content;
        List<String> changeInfoList = Lists.newArrayList();
        // index numbers the change texts 1, 2, 3 in the order they are added; cash sums how much
        // the changes lowered the payable amount, positive when the defaults would have charged
        // more.
        int index = 1;
        double cash = 0;

        // Each delta is default minus actual rate; later it is multiplied by the price × count of
        // each eligible item.
        double deltaDiscountRate = 0;
        boolean discountRateChanged = false;

        double deltaServiceRate = 0;
        boolean serviceRateChanged = false;
        if (StoreCache.isTableBusinessType()) {
            // When no area is found, areaAttrConf is null and all three area comparisons below are
            // skipped.
            StoreTableArea area = mStoreTableAreaDao.getStoreTableAreaByPrimaryKey(bill.TableAreaID);
            TableAreaAttributeConfig areaAttrConf = area != null ?
                    JsonUtils.from(area.attributeConfigJson, TableAreaAttributeConfig.class) :
                    null;

            // Rates are shown × 10, so an area rate of 0.9 against a bill rate of 0.8 prints 9 and
            // 8 and gives a delta of 0.1.
            if (!isMemberPrivilege && areaAttrConf != null && areaAttrConf.discountRate != bill.DiscountRate) {
                content = ResUtils.getString(R.string.change_area_discount_rate_format,
                        index++,
                        ParseUtils.parseDouble(areaAttrConf.discountRate * 10),
                        ParseUtils.parseDouble(bill.DiscountRate * 10));
                discountRateChanged = true;
                deltaDiscountRate = areaAttrConf.discountRate - bill.DiscountRate;
                changeInfoList.add(content);
            }

            // Shown as a percentage (0.1 prints 10); unlike the discount rate, this check is not
            // suppressed by member privilege.
            if (areaAttrConf != null && areaAttrConf.serviceRate != bill.ServiceRate) {
                content = ResUtils.getString(R.string.change_service_rate_format,
                        index++,
                        ParseUtils.parseDouble(areaAttrConf.serviceRate * 100),
                        ParseUtils.parseDouble(bill.ServiceRate * 100));
                serviceRateChanged = true;
                deltaServiceRate = areaAttrConf.serviceRate - bill.ServiceRate;
                changeInfoList.add(content);
            }

            // Balcony cost is a flat charge, so its difference goes straight into cash rather than
            // per item.
            if (areaAttrConf != null && areaAttrConf.balconyCost != bill.BalconyCost) {
                content = ResUtils.getString(R.string.change_balcony_cost_format,
                        index++,
                        ParseUtils.parseDouble(areaAttrConf.balconyCost),
                        ParseUtils.parseDouble(bill.BalconyCost));
                changeInfoList.add(content);
                cash += (areaAttrConf.balconyCost - bill.BalconyCost);
            }
        } else {
            // Without table business, only the discount rate is compared; service rate and balcony
            // cost are never checked here.
            if (!isMemberPrivilege && CommonConfigCache.getBillDiscountRate() != bill.DiscountRate) {
                content = ResUtils.getString(R.string.change_bill_discount_rate_format,
                        index++,
                        ParseUtils.parseDouble(CommonConfigCache.getBillDiscountRate() * 10),
                        ParseUtils.parseDouble(bill.DiscountRate * 10));
                discountRateChanged = true;
                deltaDiscountRate = CommonConfigCache.getBillDiscountRate() - bill.DiscountRate;
                changeInfoList.add(content);
            }
        }

        // Any positive mantissa reduction counts as a change and is added to cash in full.
        if (bill.ReduceMantissa > 0) {
            content = ResUtils.getString(R.string.change_reduce_mantissa_format,
                    index,
                    ParseUtils.parseDouble(bill.ReduceMantissa));
            index++;
            changeInfoList.add(content);
            cash += bill.ReduceMantissa;
        }

        if (!CheckUtils.isEmpty(list)) {
            // for goods info changed
            for (StoreBillItem item : list) {
                // Items with MenuSetType 2 or a counting card are skipped entirely, including the
                // service-rate adjustment; for the rest, only the first matching branch of gift,
                // single discount, discount price or bill discount applies.
                if (item.MenuSetType != 2 && CheckUtils.isEmpty(item.countingCardId)) {
                    /* compute goods amount changed */
                    if (item.IsSentMenu == 1) {
                        // for gifted goods
                        content = ResUtils.getString(R.string.change_goods_free_format, index, item.MenuName, ParseUtils.parseDouble(item.MenuPrice));
                        index++;
                        changeInfoList.add(content);
                        cash += item.MenuPrice * item.AmountOrder;// price*count
                    } else if (item.IsSingleDiscount == 1 && item.srcDiscountRate != 0 && item.srcDiscountRate != item.DiscountRate) {
                        // for single discount rate
                        content = ResUtils.getString(R.string.change_goods_discount_rate_format,
                                index,
                                item.MenuName,
                                ParseUtils.parseDouble(item.srcDiscountRate * 10),
                                ParseUtils.parseDouble(item.DiscountRate * 10));
                        index++;
                        changeInfoList.add(content);
                        // An srcDiscountRate of 0 counts as unset; with price 10, count 2,
                        // original rate 1.0 and new rate 0.8, cash gains 10 × 2 × 0.2 = 4.
                        cash += (item.MenuPrice * item.AmountOrder * (item.srcDiscountRate - item.DiscountRate));/*(item.price*item.count)*(oldRate-newRate)*/
                    } else if (item.discountPrice != 0 && item.discountPrice != item.MenuPrice) {
                        // for discount price
                        content = ResUtils.getString(R.string.change_goods_price_format,
                                index,
                                item.MenuName,
                                ParseUtils.parseDouble(item.MenuPrice),
                                ParseUtils.parseDouble(item.discountPrice));
                        index++;
                        changeInfoList.add(content);
                        // A discountPrice of 0 counts as unset; with price 15, discount price 12
                        // and count 2, cash gains 6.
                        cash += (item.MenuPrice - item.discountPrice) * item.AmountOrder;
                    } else if (discountRateChanged && item.IsDiscount == 1) {
                        // for discount support goods
                        cash += (item.MenuPrice * item.AmountOrder * deltaDiscountRate);
                    }

                    // A bill-level discount change only reaches IsDiscount items that matched no
                    // earlier branch, adding cash without a text of its own (price 10, count 2,
                    // delta 0.1 adds 2). The service-rate change applies to every IsService item,
                    // whichever branch ran.
                    if (serviceRateChanged && item.IsService == 1) {
                        // for service rate
                        cash += (item.MenuPrice * item.AmountOrder * deltaServiceRate);
                    }
                }
            }
        }

        // The numbered change texts are stored as a JSON array.
        report.reasonDetail = JsonUtils.to(changeInfoList);
        // Shows the pre-change amount against the final one, e.g. amount 80 with cash 20 prints
        // 100 and 80.
        report.changeInfo = ResUtils.getString(R.string.change_operate_amount_format,
                ParseUtils.parseDouble(report.amount + cash),
                ParseUtils.parseDouble(report.amount));
        // A changed discount rate with no IsDiscount items adds a text but no cash, so it yields
        // no report.
        return !CheckUtils.isEmpty(changeInfoList) && cash != 0 ? report : null;
    }
}
