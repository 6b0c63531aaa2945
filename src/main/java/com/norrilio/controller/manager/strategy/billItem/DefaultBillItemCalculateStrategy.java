/*
 * Works out how a bill's line items share out their money: each item's discount, the bill's
 * rounding-off amount (reduce-mantissa), the promotion discount, the coupon and the points
 * deduction. calculate runs these steps in a fixed order. It computes item discounts first, then
 * spreads the mantissa, then spreads the promotion, recomputing discounts when member discounts
 * may not stack with it. The coupon follows, and points come last. Each spreading step sums a
 * weight over the eligible items, then gives every item a per-unit share and recomputes its net
 * total, profit, commission and tax. All state lives on the BillItemCalculateParam and on each
 * BillItemVo.
 */
package com.norrilio.controller.manager.strategy.billItem;

import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CouponTypeEnum;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.constant.res.TaxTypeEnum;
import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.BillItemDiscountConfig;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.controller.manager.CommissionManager;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * Holds no fields, so each call works only on the param and item objects passed in, and one
 * instance can serve any number of bills.
 */
public class DefaultBillItemCalculateStrategy implements BillItemCalculateStrategy {

    /**
     * 订单折扣计算，勿动
     *
     * @param param
     */
    @Override
    public void calculate(BillItemCalculateParam param) {
        // With no items, only the bill-level discount totals are reset; promotion, coupon and
        // points fields on param keep their previous values.
        if (CheckUtils.isEmpty(param.billItemList)) {
            param.billDiscountConfig = new BillDiscountConfig();
            return;
        }
        //菜品折扣优先级 单点==》二维码==》分类折扣/账单折扣/会员折扣取最大
        //1、计算菜品折扣
        updateBillItemTotalDiscount(param);
        //2、应付金额计算零头
        updateBillItemReduceMantissa(param.billItemList, param.billReduceMantissa);
        //3、计算营销优惠
        if (param.isReplacePromoteActive) {
            //3.1、获取营销活动优惠方式，forwardRecount字段作用是判断是否需要二次计算
            boolean forwardRecount = param.promoteActive != null;
            // forwardRecount is true when a promotion was already selected before this pass, so
            // the discount pass above already saw it and getMemberDiscountType already dropped
            // member discounts where required.
            updateBillItemPromoteDiscount(param);
            // Runs only when this pass newly picked a default promotion. The first discount pass
            // then ran without a promotion and may have applied member discounts. If they may not
            // stack, discounts are recomputed, now with member type 0, and the promotion is spread
            // again over the new item totals.
            if (param.promoteActive != null && !forwardRecount) {
                //4、营销优惠不可与折扣并存，已重新计算
                if (param.member != null && !MemberConfigCache.discountSuperpose()) {
                    //3.2、重新计算菜品折扣
                    updateBillItemTotalDiscount(param);
                    //3.3、后置重充营销优惠
                    updateBillItemPromoteDiscount(param);
                }
            }
        }
        //5、营销优惠券
        if (param.isReplacePromoteCoupon) {
            // The coupon comes after the promotion, so its eligible base is each item's net total
            // with discounts, mantissa and promotion already taken off.
            updateBillItemCouponAmount(param);
        }
        // Points are spread last, whatever the flags say; each item's share is stored as a
        // per-unit MenuCost, which recountBillItemTotalGoodsConsume subtracts.
        updateBillItemIntegralPay(param.billItemList, param.AtLeaseCost);
    }

    /**
     * 校准零头菜品折扣
     *
     * @param param
     */
    @Override
    public void calculateReduceMantissa(BillItemCalculateParam param) {
        // Spreads only the mantissa again over the items' current totals; discounts, promotion and
        // coupon stay as they are.
        updateBillItemReduceMantissa(param.billItemList, param.billReduceMantissa);
    }

    /**
     * 营销优惠，勿动
     *
     * @param param
     */
    private void updateBillItemPromoteDiscount(BillItemCalculateParam param) {
        // QR orders keep whatever promotion is already on param; only other orders refresh the
        // list of promotions that fit the current items.
        if (!param.isQrDishesOrder) {
            //会员营销优惠，刷新营销数据
            List<PromoteActiveVo> promoteActiveList = PromoteActiveManager.getInstance().getPromoteActiveList(param.billItemList);
            PromoteActiveVo item = null;
            if (param.promoteActive != null) {
                // Finds the refreshed list entry whose id matches the selected promotion.
                item = CommUtils.getItem(promoteActiveList, "id", String.valueOf(param.promoteActive.id));
            }
            // The selected object is kept and only its totalDiscount is updated. If the selection
            // is no longer in the list, it keeps its old totalDiscount and stays selected by the
            // next step.
            if (param.promoteActive != null && item != null) {
                //保留原对象，仅改变优惠金额
                param.promoteActive.totalDiscount = item.totalDiscount;
            }
            // With no prior selection, the first promotion in the refreshed list becomes the
            // default.
            if (!CheckUtils.isEmpty(promoteActiveList)) {
                PromoteActiveVo vo = promoteActiveList.get(0);
                //未选定营销时，默认取列表第一个
                param.promoteActive = param.promoteActive != null ? param.promoteActive : vo;
                param.promoteActiveList = promoteActiveList;
            } else {
                // An empty list clears both the selection and the list, so the sum below is 0 and
                // every item still marked as taking part gets a promotion discount of 0.
                param.promoteActive = null;
                param.promoteActiveList = null;
            }
        }
        // Total promotion amount to spread across the items; 0 when there is no promotion.
        double promoteSumToPay = param.promoteActive == null ? 0 : param.promoteActive.totalDiscount;
        //匹配营销活动菜品
        PromoteActiveManager.getInstance().updateBillItemListPromoteActive(param.promoteActive, param.billItemList);
        //计算菜品营销优惠(总优惠金额分摊)
        updateBillItemPromoteDiscount(param.billItemList, promoteSumToPay);
    }

    /**
     * 菜品折扣，勿动
     *
     * @param param
     */
    private void updateBillItemTotalDiscount(BillItemCalculateParam param) {
        // A fresh bill config on each call, so the per-type totals are rebuilt rather than added
        // to the results of an earlier pass (calculate may call this twice).
        param.billDiscountConfig = new BillDiscountConfig();
        // Each item adds its winning discount to exactly one of these five sums.
        double singleDiscountSum = 0;
        double qrOrderDiscountSum = 0;
        double categoryDiscountSum = 0;
        double billDiscountSum = 0;
        double memberDiscountSum = 0;
        List<BillItemVo> billItemList = param.billItemList;
        for (BillItemVo item : billItemList) {
            //套餐子项折扣价取主项
            if (item.MenuSetType == 2) {
                // Set child rows (MenuSetType 2) carry no discount of their own; their consume,
                // discount and net fields are left untouched here.
                continue;
            }
            BillItemDiscountConfig billItemDiscountConfig = item.discountConfig;
            if (billItemDiscountConfig == null) {
                //自动创建未存在的折扣配置
                billItemDiscountConfig = BillBuilder.buildBillItemDiscountConfig(param, item);
                item.discountConfig = billItemDiscountConfig;
            }
            // The unit price includes add-ons, e.g. MenuPrice 20 plus CookWayPrice 2 gives 22. For
            // a set parent, the add-on price is first rebuilt from its children.
            double price = item.MenuPrice + getBillItemCookWayPrice(item);
            // Computed amounts are cleared on every pass. The single-item, QR and category type,
            // price and rate values on the config are inputs and are kept.
            billItemDiscountConfig.singleDiscountAmount = 0;
            billItemDiscountConfig.categoryDiscountAmount = 0;
            // The bill discount applies only to items whose IsDiscount is 1, at the bill-wide
            // rate.
            billItemDiscountConfig.billDiscountType = item.IsDiscount;
            billItemDiscountConfig.billDiscountRate = param.billDiscountRate;
            billItemDiscountConfig.billDiscountAmount = 0;
            //会员折扣，启用会员价时优先使用会员价
            billItemDiscountConfig.memberDiscountType = getMemberDiscountType(param, item);
            // When MenuPrice2 is 0, the member price falls back to MenuPrice, which makes a
            // member-price discount 0.
            billItemDiscountConfig.memberDiscountPrice = item.MenuPrice2 == 0 ? item.MenuPrice : item.MenuPrice2;
            // A rate of 1 means no member discount when no member is attached.
            billItemDiscountConfig.memberDiscountRate = param.member == null ? 1 : param.member.discount;
            billItemDiscountConfig.memberDiscountAmount = 0;
            billItemDiscountConfig.discountType = 0;
            billItemDiscountConfig.discountAmount = 0;
            //单点：全免、折扣价、折扣率
            if (billItemDiscountConfig.singleDiscountType == 1) {
                billItemDiscountConfig.singleDiscountAmount = UnitUtils.decimal2(item.AmountOrder * price);
            } else if (billItemDiscountConfig.singleDiscountType == 2) {
                // Type 2 is a fixed price measured against MenuPrice without add-ons: (20 − 15) ×
                // 2 = 10.
                billItemDiscountConfig.singleDiscountAmount = UnitUtils.decimal2((item.MenuPrice - billItemDiscountConfig.singleDiscountPrice) * item.AmountOrder);
            } else if (billItemDiscountConfig.singleDiscountType == 3) {
                // Type 3 is a rate applied to the add-on-inclusive price: rate 0.8 gives 0.2 × 22
                // × 2 = 8.8.
                billItemDiscountConfig.singleDiscountAmount = UnitUtils.decimal2((1 - billItemDiscountConfig.singleDiscountRate) * price * item.AmountOrder);
            }

            //二维码：仅折扣价
            if (billItemDiscountConfig.qrOrderDiscountType == 1) {
                // The QR-order discount exists only as a fixed price measured against MenuPrice.
                billItemDiscountConfig.qrOrderDiscountAmount = UnitUtils.decimal2((item.MenuPrice - billItemDiscountConfig.qrOrderDiscountPrice) * item.AmountOrder);
            }

            //分类：折扣率
            if (billItemDiscountConfig.categoryDiscountType == 1) {
                billItemDiscountConfig.categoryDiscountAmount = UnitUtils.decimal2((1 - billItemDiscountConfig.categoryDiscountRate) * price * item.AmountOrder);
            }
            //账单折扣：折扣率
            if (billItemDiscountConfig.billDiscountType == 1) {
                billItemDiscountConfig.billDiscountAmount = UnitUtils.decimal2((1 - billItemDiscountConfig.billDiscountRate) * price * item.AmountOrder);
            }

            //会员折扣：会员价或折扣率
            if (billItemDiscountConfig.memberDiscountType == 1) {
                // A member price is measured against MenuPrice, excluding add-ons, while the
                // member rate below uses the full price.
                billItemDiscountConfig.memberDiscountAmount = UnitUtils.decimal2((item.MenuPrice - billItemDiscountConfig.memberDiscountPrice) * item.AmountOrder);
            } else if (billItemDiscountConfig.memberDiscountType == 2) {
                billItemDiscountConfig.memberDiscountAmount = UnitUtils.decimal2((1 - billItemDiscountConfig.memberDiscountRate) * price * item.AmountOrder);
            }

            //单点折扣优先，其次二维码，否则取最大折扣
            if (billItemDiscountConfig.singleDiscountType > 0) {
                billItemDiscountConfig.discountType = 1;
                billItemDiscountConfig.discountAmount = billItemDiscountConfig.singleDiscountAmount;
                singleDiscountSum += billItemDiscountConfig.discountAmount;
            } else if (billItemDiscountConfig.qrOrderDiscountType == 1) {
                billItemDiscountConfig.discountType = 5;
                billItemDiscountConfig.discountAmount = billItemDiscountConfig.qrOrderDiscountAmount;
                qrOrderDiscountSum += billItemDiscountConfig.discountAmount;
            } else {
                // Ties are decided in the order bill, category, member. For example, category 5,
                // bill 5 and member 3 give type 3 with amount 5.
                double maxDiscount = Math.max(Math.max(billItemDiscountConfig.categoryDiscountAmount, billItemDiscountConfig.billDiscountAmount), billItemDiscountConfig.memberDiscountAmount);
                if (maxDiscount == 0D) {
                    billItemDiscountConfig.discountType = 0;
                    billItemDiscountConfig.discountAmount = 0;
                } else if (maxDiscount == billItemDiscountConfig.billDiscountAmount) {
                    billItemDiscountConfig.discountType = 3;
                    billItemDiscountConfig.discountAmount = maxDiscount;
                    billDiscountSum += billItemDiscountConfig.discountAmount;
                } else if (maxDiscount == billItemDiscountConfig.categoryDiscountAmount) {
                    billItemDiscountConfig.discountType = 2;
                    billItemDiscountConfig.discountAmount = maxDiscount;
                    categoryDiscountSum += billItemDiscountConfig.discountAmount;
                } else if (maxDiscount == billItemDiscountConfig.memberDiscountAmount) {
                    billItemDiscountConfig.discountType = 4;
                    billItemDiscountConfig.discountAmount = maxDiscount;
                    memberDiscountSum += billItemDiscountConfig.discountAmount;
                }
            }
            //更新销售员及提成的会员标记
            updateBillItemSeller(item, param);
            // The line consume is unit price × quantity before any discount, e.g. 22 × 2 = 44.
            // Service is charged only when IsService is 1, at billServiceRate of consume: 0.1
            // gives 4.4.
            item.SumOfConsume = UnitUtils.decimal2(price * item.AmountOrder);
            item.SumOfService = UnitUtils.decimal2(item.IsService == 1 ? item.SumOfConsume * param.billServiceRate : 0);
            item.SumForDiscount = UnitUtils.decimal2(billItemDiscountConfig.discountAmount);
            // Uses the item's current mantissa, promotion, coupon and MenuCost shares, which hold
            // earlier values until their own passes run again.
            recountBillItemTotalGoodsConsume(item);
            // Stores the updated config on the item as JSON.
            item.discountConfigJson = CommUtils.parseBillItemDiscountConfigToJson(billItemDiscountConfig);
        }
        // The per-type sums are rounded only after all items are added.
        param.billDiscountConfig.singleDiscountAmount = UnitUtils.decimal2(singleDiscountSum);
        param.billDiscountConfig.qrOrderDiscountAmount = UnitUtils.decimal2(qrOrderDiscountSum);
        param.billDiscountConfig.categoryDiscountAmount = UnitUtils.decimal2(categoryDiscountSum);
        param.billDiscountConfig.billDiscountAmount = UnitUtils.decimal2(billDiscountSum);
        param.billDiscountConfig.memberDiscountAmount = UnitUtils.decimal2(memberDiscountSum);
    }

    private void updateBillItemSeller(BillItemVo item, BillItemCalculateParam param) {
        // The seller is overwritten only when isReplaceSeller is set. A null sellerUser clears the
        // id, which later forces totalCommission to 0.
        if (param.isReplaceSeller) {
            item.commissionUserId = param.sellerUser != null ? param.sellerUser.UserID : null;
            item.commissionUserName = param.sellerUser != null ? param.sellerUser.UserName : null;
        }
        // Each commission record is marked with whether a member is attached to the bill.
        if (!CheckUtils.isEmpty(item.billItemCommissionList)) {
            for (StoreBillItemCommission commission : item.billItemCommissionList) {
                //标记是否是会员
                commission.isMember = BooleanEnum.toInt(param.member != null);
            }
        }
    }

    /**
     * Returns 0 for no member discount, 1 for member price and 2 for member rate. Only items with
     * IsMemberDiscount set, on a bill with a member, can get a nonzero value.
     */
    private int getMemberDiscountType(BillItemCalculateParam param, BillItemVo item) {
        //参与会员折扣&&开启或录入会员卡号
        if (param.member != null && item.IsMemberDiscount != 0) {
            //若存在营销优惠不与会员折扣同时执行 且限制不可并存，不参与会员折扣
            if (param.promoteActive != null && !MemberConfigCache.discountSuperpose()) {
                // Once a promotion is selected and stacking is off, the member discount drops out;
                // the second discount pass in calculate relies on this.
                return 0;
            }
            //启用会员价优先，否则取会员折扣率
            return MemberConfigCache.enableMemberPrice() ? 1 : 2;
        }
        return 0;
    }

    /**
     * 获取加料费用
     *
     * @param item
     * @return
     */
    private double getBillItemCookWayPrice(BillItemVo item) {
        // A plain item returns its own add-on price, rounded.
        if (CheckUtils.isEmpty(item.setItemList)) {
            return UnitUtils.decimal2(item.CookWayPrice);
        }
        // A set parent's CookWayPrice is overwritten with the sum of child add-on × MenuSetAmount.
        // Children 1.5 × 2 and 3 × 1 give 6; the field holds the unrounded sum and the return
        // value is rounded.
        item.CookWayPrice = 0;
        for (BillItemVo itemVo : item.setItemList) {
            item.CookWayPrice += itemVo.CookWayPrice * itemVo.MenuSetAmount;
        }
        return UnitUtils.decimal2(item.CookWayPrice);
    }

    /**
     * 重算实际金额
     *
     * @param item
     */
    private void recountTotalGoodsConsume(BillItemVo item) {
        // Same net formula as recountBillItemTotalGoodsConsume but without the points (MenuCost)
        // deduction and without updating profit, commission or tax. The coupon pass uses it to get
        // a base before points are spread again.
        item.totalGoodsConsume = UnitUtils.decimal2(item.SumOfConsume + item.SumOfService - item.SumForDiscount
                - item.reduceMantissa * item.AmountOrder - item.promoteActiveDiscount * item.AmountOrder
                - item.couponAmount * item.AmountOrder);
    }

    /**
     * 重算实际金额
     *
     * @param item
     */
    private void recountBillItemTotalGoodsConsume(BillItemVo item) {
        // Net = consume + service − item discount − (mantissa + promotion + coupon + points per
        // unit) × quantity. For example, 44 + 4.4 − 8.8 − (0.5 + 1 + 0 + 0) × 2 = 36.6.
        item.totalGoodsConsume = UnitUtils.decimal2(item.SumOfConsume + item.SumOfService - item.SumForDiscount
                - item.reduceMantissa * item.AmountOrder - item.promoteActiveDiscount * item.AmountOrder
                - item.couponAmount * item.AmountOrder - item.MenuCost * item.AmountOrder);
        item.profit = 0D;
        // The cost basis is avePrice when AutoSaleOut is true, otherwise MenuPrice0; a zero
        // avePrice falls back to MenuPrice0. The chosen value is written back to MenuPrice0.
        double avePrice = BooleanEnum.toBoolean(item.AutoSaleOut) ? item.avePrice : item.MenuPrice0;
        avePrice = avePrice == 0D ? item.MenuPrice0 : avePrice;
        item.MenuPrice0 = avePrice;
        // Profit is computed only with the cost switch on and a positive cost: net 36.6 − 10 × 2 =
        // 16.6.
        if (CommonConfigCache.costPriceSwitch() && avePrice > 0) {
            item.profit = UnitUtils.decimal2(item.totalGoodsConsume - avePrice * item.AmountOrder);
        }
        item.totalCommission = 0D;
        // Commission needs a positive value and a seller. Type 0 pays a fixed amount per unit (1.5
        // × 2 = 3); other types take a fraction of net (36.6 × 0.05 = 1.83).
        if (item.commissionValue > 0 && !CheckUtils.isEmpty(item.commissionUserId)) {
            //提成类型: 0.按数量固定金额 其他按实收比例
            item.totalCommission = UnitUtils.decimal2(item.commissionType == 0 ? item.commissionValue *
                    item.AmountOrder : item.totalGoodsConsume * item.commissionValue);
        }
        //税率
        item.SumOfTax = 0;
        // Tax is computed only when the tax setting is shown and the item has a nonzero TaxRate.
        if (CommUtils.isShowTaxRateSetting() && item.TaxRate != 0) {
            //含零头
            double taxBase = UnitUtils.decimal2((CommonConfigCache.taxRateNoService() ? UnitUtils.decimal2(item.totalGoodsConsume - item.SumOfService) : item.totalGoodsConsume)
                    + item.reduceMantissa * item.AmountOrder);
            // Tax-exclusive pricing adds the tax on top: 37.6 × 0.05 = 1.88, so the net becomes
            // 38.48.
            if (item.taxType == TaxTypeEnum.PRICE_NOT_INCLUDE.getId()) {
                //.税金不含价
                item.SumOfTax = UnitUtils.decimal2(taxBase * item.TaxRate);
                item.totalGoodsConsume = UnitUtils.decimal2(item.totalGoodsConsume + item.SumOfTax);
            } else {
                //.税金含价
                taxBase = item.AmountOrder <= 0 ? taxBase : UnitUtils.decimal2(taxBase / item.AmountOrder);
                item.SumOfTax = UnitUtils.decimal2(taxBase - taxBase / (1 + item.TaxRate));
                //按单价计算税金后再乘以数量
                item.SumOfTax = UnitUtils.decimal2(item.SumOfTax * item.AmountOrder);
            }
        }
        //计算所有提成
        if (!CheckUtils.isEmpty(item.billItemCommissionList)) {
            // Commission records are updated last, after the net and tax are final.
            for (StoreBillItemCommission commission : item.billItemCommissionList) {
                CommissionManager.getInstance().updateBillItemCommission(item, commission);
            }
        }
    }

    /**
     * 跟随数量计算零头，保证菜品折扣金额统计无误
     *
     * @param billItemList
     * @param sumForReduceMantissa
     */
    public void updateBillItemReduceMantissa(List<BillItemVo> billItemList, double sumForReduceMantissa) {
        // Two passes: the first sums consume net of item discount over plain and set-parent rows,
        // the second gives each its share and recomputes its totals.
        if (CheckUtils.isEmpty(billItemList)) {
            return;
        }
        double sumTotal = 0;
        for (BillItemVo item : billItemList) {
            //套餐子项折扣价取主项
            if (item.MenuSetType == 2) {
                continue;
            }
            sumTotal += getTotalConsume(item);
        }
        for (BillItemVo item : billItemList) {
            if (item.MenuSetType == 2) {
                continue;
            }
            recountBillItemReduceMantissa(item, sumTotal, sumForReduceMantissa);
            //重算每项总实收
            recountBillItemTotalGoodsConsume(item);
        }
    }

    /**
     * 消费金额，含服务费，扣除菜品折扣
     *
     * @param item
     * @return
     */
    private double getTotalConsume(BillItemVo item) {
        return item.SumOfConsume + item.SumOfService - item.SumForDiscount;
    }

    /**
     * 零头菜品折扣重算
     *
     * @param item
     * @param sumTotal
     * @param sumReduceMantissa
     */
    private void recountBillItemReduceMantissa(BillItemVo item, double sumTotal, double sumReduceMantissa) {
        if (item.MenuSetType == 2) {
            //不处理子菜品
            return;
        }
        // A zero total, amount or quantity gives a share of 0 instead of dividing by zero.
        if (sumTotal == 0 || sumReduceMantissa == 0 || item.AmountOrder == 0) {
            item.reduceMantissa = 0;
        } else {
            // Per-unit share = item weight / total weight × mantissa / quantity: 39.6 / 99 × 0.5 =
            // 0.2, then / 2 gives 0.1 per unit.
            item.reduceMantissa = UnitUtils.decimal2(getTotalConsume(item) / sumTotal * sumReduceMantissa / item.AmountOrder);
        }
    }

    /**
     * 跟随数量计算每项积分抵现金额
     *
     * @param billItemList
     * @param atLeaseCost
     */
    public void updateBillItemIntegralPay(List<BillItemVo> billItemList, double atLeaseCost) {
        if (CheckUtils.isEmpty(billItemList)) {
            return;
        }
        // The weight ignores the mantissa, promotion and coupon shares, so points are split by
        // discounted consume alone.
        double sumTotal = 0;
        for (BillItemVo item : billItemList) {
            //套餐子项折扣价取主项
            if (item.MenuSetType == 2) {
                continue;
            }
            sumTotal += getTotalConsume(item);
        }
        for (BillItemVo item : billItemList) {
            if (item.MenuSetType == 2) {
                continue;
            }
            recountBillItemIntegralPay(item, sumTotal, atLeaseCost);
            //重算每项总实收
            recountBillItemTotalGoodsConsume(item);
        }
    }

    /**
     * 积分抵现金额重算
     *
     * @param item
     * @param sumTotal
     * @param atLeaseCost
     */
    private void recountBillItemIntegralPay(BillItemVo item, double sumTotal, double atLeaseCost) {
        if (item.MenuSetType == 2) {
            //不处理子菜品
            return;
        }
        // No total, no points or zero quantity clears the item's MenuCost share.
        if (sumTotal == 0 || atLeaseCost == 0 || item.AmountOrder == 0) {
            item.MenuCost = 0;
        } else {
            // Per-unit points share = item weight / total weight × AtLeaseCost / quantity.
            item.MenuCost = UnitUtils.decimal2(getTotalConsume(item) / sumTotal * atLeaseCost / item.AmountOrder);
        }
    }

    /**
     * 跟随数量计算每项营销优惠金额
     *
     * @param billItemList
     * @param sumPromote
     */
    public void updateBillItemPromoteDiscount(List<BillItemVo> billItemList, double sumPromote) {
        if (CheckUtils.isEmpty(billItemList)) {
            return;
        }
        // Only items with promoteActiveConfigId > 0 count toward the weight and receive a share.
        // Every item, set children included, still has its totals recomputed below.
        double sumTotal = 0;
        for (BillItemVo item : billItemList) {
            //仅统计参与营销的菜品
            if (item.promoteActiveConfigId <= 0) {
                continue;
            }
            sumTotal += getTotalConsume(item);
        }
        for (BillItemVo item : billItemList) {
            if (item.promoteActiveConfigId > 0) {
                recountBillItemPromoteDiscount(item, sumTotal, sumPromote);
            }
            //重算每项总实收
            recountBillItemTotalGoodsConsume(item);
        }
    }

    public void recountBillItemPromoteDiscount(BillItemVo item, double sumTotal, double sumPromote) {
        if (sumTotal == 0 || sumPromote == 0 || item.AmountOrder == 0) {
            item.promoteActiveDiscount = 0;
        } else {
            // Example: weight 20 of 50, promotion 10, quantity 4 gives 20 / 50 × 10 / 4 = 1 per
            // unit.
            item.promoteActiveDiscount = UnitUtils.decimal2(getTotalConsume(item) / sumTotal * sumPromote / item.AmountOrder);
        }
    }

    /**
     * 代金券抵现金额
     *
     * @param param
     */
    private void updateBillItemCouponAmount(BillItemCalculateParam param) {
        if (CheckUtils.isEmpty(param.billItemList)) {
            return;
        }
        // With no coupon, or a goods coupon, every coupon share is zeroed and each net is
        // recomputed without the points deduction; the final points pass in calculate restores it.
        if (param.promoteCoupon == null || param.promoteCoupon.couponType == CouponTypeEnum.GOODS.getId()) {
            //无优惠券或为商品券时，重置优惠券金额
            param.couponAmount = 0;
            for (BillItemVo item : param.billItemList) {
                item.isRecountCouponAmount = true;
                item.couponAmount = 0;
                //重算每项总实收
                recountTotalGoodsConsume(item);
            }
            return;
        }
        PromoteCouponVo coupon = param.promoteCoupon;
        // The coupon's goodsList ids are matched against MenuTypeID for category coupons and
        // against MenuID for goods coupons.
        List<String> goodsIdList = ParseUtils.parseToStringList(coupon.goodsList, "goodsId");
        //当前优惠券的可优惠金额
        double sumTotal = 0;
        // Each item's old coupon share is cleared before its net is added to the eligible base, so
        // the base never includes a previous coupon.
        for (BillItemVo item : param.billItemList) {
            item.couponAmount = 0;
            item.isRecountCouponAmount = false;
            //重算每项总实收
            recountTotalGoodsConsume(item);
            if (coupon.validGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()) {
                item.isRecountCouponAmount = true;
                sumTotal += item.totalGoodsConsume;
            } else if (coupon.validGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()) {
                //产品分类ID
                if (!CheckUtils.isEmpty(goodsIdList) && goodsIdList.contains(item.MenuTypeID)) {
                    item.isRecountCouponAmount = true;
                    sumTotal += item.totalGoodsConsume;
                }
            } else if (coupon.validGoodsType == PromoteValidGoodsTypeEnum.GOODS.getId()) {
                if (!CheckUtils.isEmpty(goodsIdList) && goodsIdList.contains(item.MenuID)) {
                    item.isRecountCouponAmount = true;
                    sumTotal += item.totalGoodsConsume;
                }
            }
        }
        double couponAmount;
        if (coupon.couponType == CouponTypeEnum.MONEY.getId()) {
            //代金券不超过可优惠金额
            couponAmount = UnitUtils.decimal2(Math.min(coupon.amount, sumTotal));
            param.couponAmount = couponAmount;
            updateBillItemCouponAmount(param.billItemList, couponAmount);
        } else if (coupon.couponType == CouponTypeEnum.DISCOUNT.getId()) {
            // A discount coupon's amount is a rate: 0.9 on 36.6 gives 3.66, capped by
            // maxDiscountAmount when that is positive.
            couponAmount = UnitUtils.decimal2((1 - coupon.amount) * sumTotal);
            if (coupon.maxDiscountAmount > 0) {
                couponAmount = Math.min(couponAmount, coupon.maxDiscountAmount);
            }
            param.couponAmount = couponAmount;
            updateBillItemCouponAmount(param.billItemList, couponAmount);
        }
        // Recorded for every coupon type that reaches here. For a type matching neither branch,
        // param.couponAmount keeps its previous value and items keep a share of 0.
        param.couponSumToPay = sumTotal;
    }

    /**
     * 代金券抵现
     *
     * @param billItemList
     * @param sumPromote
     */
    public void updateBillItemCouponAmount(List<BillItemVo> billItemList, double sumPromote) {
        if (CheckUtils.isEmpty(billItemList)) {
            return;
        }
        double sumTotal = 0;
        for (BillItemVo item : billItemList) {
            //套餐子项折扣价取主项
            if (item.MenuSetType == 2 || !item.isRecountCouponAmount) {
                continue;
            }
            sumTotal += getTotalConsume(item);
        }
        for (BillItemVo item : billItemList) {
            if (item.MenuSetType == 2 || !item.isRecountCouponAmount) {
                continue;
            }
            recountBillItemCouponAmount(item, sumTotal, sumPromote);
            //重算每项总实收
            recountBillItemTotalGoodsConsume(item);
        }
    }

    private void recountBillItemCouponAmount(BillItemVo item, double sumTotal, double couponAmount) {
        if (item.MenuSetType == 2) {
            //不处理子菜品
            return;
        }
        // A zero total, amount or quantity gives a coupon share of 0.
        if (sumTotal == 0 || couponAmount == 0 || item.AmountOrder == 0) {
            item.couponAmount = 0;
        } else {
            // Per-unit coupon share, e.g. weight 18 of 36, coupon 3.66, quantity 2: 18 / 36 × 3.66
            // / 2 = 0.915 before rounding.
            item.couponAmount = UnitUtils.decimal2(getTotalConsume(item) / sumTotal * couponAmount / item.AmountOrder);
        }
    }
}
