/*
 * Works out staff commission for two kinds of sale: a bill item, and a member's stored-value
 * recharge. Each create method looks up the commission config for the user's position, the user
 * and the item or level through mCommissionController, and falls back to an empty config when
 * nothing is returned. It maps the config into a new commission record and fills in who, what and
 * whether a member is involved. It then calls the matching update method, which computes the base
 * amount, deductions and final commission. The update methods can also be called on their own to
 * recompute a record whose fields have changed.
 */
package com.norrilio.controller.manager;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CommissionBaseTypeEnum;
import com.norrilio.constant.res.CommissionDeductCostTypeEnum;
import com.norrilio.constant.res.CommissionRechargeBaseTypeEnum;
import com.norrilio.constant.res.CommissionTypeEnum;
import com.norrilio.controller.ICommissionController;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.model.dao.entity.StoreCommissionMemberRechargeConfig;
import com.norrilio.model.dao.entity.StoreCommissionMenuConfig;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.dao.entity.StoreMemberRechargeCommission;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.UnitUtils;

/**
 * 计提
 */
public class CommissionManager {
    private static final CommissionManager mInstance = new CommissionManager();

    public static CommissionManager getInstance() {
        return mInstance;
    }

    private CommissionManager() {

    }

    // region billItem

    @Autowired
    private ICommissionController mCommissionController;

    public StoreBillItemCommission createBillItemCommission(BillItemVo billItem, UserVo user, StoreMember member) {
        // GET CONFIG
        StoreCommissionMenuConfig menuConfig = null;
        try {
            // Any exception from the lookup is only printed. The method then goes on with the
            // fallback config below instead of failing the bill.
            menuConfig = mCommissionController.getMenuConfig(user.positionId, user.UserID, billItem.MenuTypeID, billItem.MenuID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no config found, an empty config is used, so the result carries its default rule
        // fields and default ids into menuConfigId and categoryConfigId.
        if (menuConfig == null) {
            menuConfig = new StoreCommissionMenuConfig();
        }

        // updateBillItemCommission reads baseType, deductCostType and the amount, type and switch
        // fields from the result itself, so they must already be set on it (here through this
        // mapping) before the call below.
        StoreBillItemCommission result = MappingUtils.mapping(menuConfig, StoreBillItemCommission.class);
        result.billItemId = billItem.BillItemID;
        result.userId = user.UserID;
        result.userName = user.UserName;
        result.positionId = user.positionId;
        result.positionName = user.positionName;
        result.menuId = billItem.MenuID;
        result.menuName = CommUtils.getMenuNameText3(billItem);
        result.menuNumber = billItem.AmountOrder;
        // isMember and specifySwitch choose which of the four rate pairs the update applies, so
        // both must be set before updateBillItemCommission runs.
        result.isMember = BooleanEnum.toInt(member != null);
        result.menuConfigId = menuConfig.id;
        result.categoryConfigId = menuConfig.categoryConfigId;
        result.specifySwitch = BooleanEnum.toInt(user.specifySwitch);

        updateBillItemCommission(billItem, result);

        return result;
    }

    public void updateBillItemCommission(BillItemVo billItem, StoreBillItemCommission billItemCommission) {
        // 计提基数
        double baseConsume = 0.0;
        // Base example: with PRICE, MenuPrice 20 and AmountOrder 3 give 60; any other base type
        // takes totalGoodsConsume minus SumOfTax instead.
        if (billItemCommission.baseType == CommissionBaseTypeEnum.PRICE.getId()) {
            baseConsume = UnitUtils.decimal2(billItem.MenuPrice * billItem.AmountOrder);
        } else {
            baseConsume = UnitUtils.decimal2(billItem.totalGoodsConsume - billItem.SumOfTax);
        }

        // 计提扣除
        double deductCost = 0.0;
        // A fixed deduction is taken once for the whole line and is not multiplied by AmountOrder.
        // An unrecognised deductCostType leaves the deduction at 0.
        if (billItemCommission.deductCostType == CommissionDeductCostTypeEnum.FIX_AMOUNT.getId()) {
            deductCost = billItemCommission.deductCostAmount;
        } else if (billItemCommission.deductCostType == CommissionDeductCostTypeEnum.PROPORTIONAL.getId()) {
            // deductCostAmount acts as a fraction of the base here; for example 0.1 × 60 = 6,
            // which leaves 54.
            deductCost = UnitUtils.decimal2(billItemCommission.deductCostAmount * baseConsume);
        } else if (billItemCommission.deductCostType == CommissionDeductCostTypeEnum.COST_PRICE.getId()) {
            // Deducts cost price times quantity; for example MenuPrice0 25 × 3 = 75.
            double totalCostPrice = UnitUtils.decimal2(billItem.MenuPrice0 * billItem.AmountOrder);
            deductCost = totalCostPrice;
        }

        double totalConsume = UnitUtils.decimal2(baseConsume - deductCost);

        // 合计消费额
        totalConsume = Math.max(0.0, totalConsume);
        // Clamp example: a base of 60 minus a cost of 75 is -15, which is stored as 0.
        // totalDeductCost still keeps the full 75.
        billItemCommission.totalConsume = totalConsume;

        // 计提扣除合计
        billItemCommission.totalDeductCost = deductCost;

        // 计提
        if (BooleanEnum.toBoolean(billItemCommission.memberSwitch) && BooleanEnum.toBoolean(billItemCommission.isMember)) { // memberchange
            // Reached only when memberSwitch and isMember are both true; in every other case the
            // non-member rates in the else branch apply, even for a member. specifySwitch then
            // picks the specified or the unspecified rate.
            if (BooleanEnum.toBoolean(billItemCommission.specifySwitch)) { // memberspecify
                double totalCommission = 0.0;
                // A fixed commission is paid per unit: 2 × AmountOrder 3 = 6. Any other type is a
                // fraction of totalConsume: 54 × 0.05 = 2.7, and a clamped total of 0 gives 0.
                if (billItemCommission.memberSpecifyType == CommissionTypeEnum.FIX_AMOUNT.getId()) {
                    totalCommission = UnitUtils.decimal2(billItemCommission.memberSpecifyAmount * billItem.AmountOrder);
                } else {
                    totalCommission = UnitUtils.decimal2(totalConsume * billItemCommission.memberSpecifyAmount);
                }
                billItemCommission.totalCommission = totalCommission;
            } else { //memberunspecify
                double totalCommission = 0.0;
                if (billItemCommission.memberUnspecifyType == CommissionTypeEnum.FIX_AMOUNT.getId()) {
                    totalCommission = UnitUtils.decimal2(billItemCommission.memberUnspecifyAmount * billItem.AmountOrder);
                } else {
                    totalCommission = UnitUtils.decimal2(totalConsume * billItemCommission.memberUnspecifyAmount);
                }
                billItemCommission.totalCommission = totalCommission;
            }
        } else { // nomemberchange
            // The non-member pair follows the same fixed-per-unit or fraction-of-total rule as the
            // member pair above.
            if (BooleanEnum.toBoolean(billItemCommission.specifySwitch)) { //nomemberspecify
                double totalCommission = 0.0;
                if (billItemCommission.specifyType == CommissionTypeEnum.FIX_AMOUNT.getId()) {
                    totalCommission = UnitUtils.decimal2(billItemCommission.specifyAmount * billItem.AmountOrder);
                } else {
                    totalCommission = UnitUtils.decimal2(totalConsume * billItemCommission.specifyAmount);
                }
                billItemCommission.totalCommission = totalCommission;
            } else { //noememberunspecify
                double totalCommission = 0.0;
                if (billItemCommission.unspecifyType == CommissionTypeEnum.FIX_AMOUNT.getId()) {
                    totalCommission = UnitUtils.decimal2(billItemCommission.unspecifyAmount * billItem.AmountOrder);
                } else {
                    totalCommission = UnitUtils.decimal2(totalConsume * billItemCommission.unspecifyAmount);
                }
                billItemCommission.totalCommission = totalCommission;
            }
        }
        LogUtils.d("billItemCommission:" + billItemCommission);
    }

    // endregion

    // region memberRecharge

    public StoreMemberRechargeCommission createMemberRechargeCommission(Double rechargeConsume, Double giftConsume, StoreMemberLevel memberLevel, UserVo user, StoreMember member) {
        // GET CONFIG
        StoreCommissionMemberRechargeConfig rechargeConfig = null;
        try {
            // As with menu configs, a failed lookup is only printed and the empty fallback config
            // is used.
            rechargeConfig = mCommissionController.getRechargeConfig(user.positionId, user.UserID, memberLevel.levelID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (rechargeConfig == null) {
            rechargeConfig = new StoreCommissionMemberRechargeConfig();
        }

        StoreMemberRechargeCommission result = MappingUtils.mapping(rechargeConfig, StoreMemberRechargeCommission.class);
        // member, user and memberLevel are all dereferenced here, so callers must pass non-null
        // objects.
        result.memberId = member.memberId;
        result.memberName = member.memberName;
        result.userId = user.UserID;
        result.userName = user.UserName;
        result.positionId = user.positionId;
        result.positionName = user.positionName;
        result.levelId = memberLevel.levelID;
        result.levelName = memberLevel.levelName;
        result.rechargeConfigId = rechargeConfig.id;
        result.defaultConfigId = rechargeConfig.defaultId;

        //计提基数
        double totalConsume;
        // TOTAL_RECHARGE uses only the paid amount; any other base type adds the gift. For
        // example, a recharge of 500 with a gift of 100 gives 500 or 600. giftConsume is read only
        // in the second case.
        if (CommissionRechargeBaseTypeEnum.TOTAL_RECHARGE.getId() == result.baseType) { // TOTAL_RECHARGE
            totalConsume = rechargeConsume;
        } else {
            totalConsume = UnitUtils.decimal2(rechargeConsume + giftConsume);
        }
        result.totalConsume = totalConsume;

        // totalConsume must be set before this call, because the update multiplies it by the rate.
        updateMemberRechargeCommission(result);

        return result;
    }

    public void updateMemberRechargeCommission(StoreMemberRechargeCommission memberRechargeCommission) {
        double totalCommission;
        // A fixed recharge commission is paid as is and is not scaled by the amount. Otherwise it
        // is a fraction, for example 600 × 0.02 = 12.
        if (CommissionTypeEnum.FIX_AMOUNT.getId() == memberRechargeCommission.commissionType) {
            totalCommission = memberRechargeCommission.commissionAmount;
        } else {
            totalCommission = UnitUtils.decimal2(memberRechargeCommission.totalConsume * memberRechargeCommission.commissionAmount);
        }
        // 合计提成
        memberRechargeCommission.totalCommission = totalCommission;
    }

    // endregion
}
