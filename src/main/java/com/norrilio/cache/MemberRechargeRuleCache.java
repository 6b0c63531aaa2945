/*
 * Provides member recharge rules, loaded lazily from the database and kept sorted by rechargeNum
 * ascending. Lookups filter that list by member level, pick a rule by id, or choose the rule that
 * applies to a recharge amount. getRechargeRule(levelID, price) builds on the level filter and
 * compares candidates with CommUtils.getRealGiveAmount. clear() drops the list so the next call
 * reloads and sorts again.
 */
package com.norrilio.cache;

import com.google.gson.reflect.TypeToken;
import com.norrilio.constant.res.MemberRechargeRuleLevelTypeEnum;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMemberRechargeRule;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MemberRechargeRuleCache {


    private static List<StoreMemberRechargeRule> mMemberRechargeRuleList;

    public static List<StoreMemberRechargeRule> getMemberRechargeRuleList() {
        checkAndUpdate();
        return mMemberRechargeRuleList;
    }


    /**
     * 是否适用该会员等级
     */
    public static List<StoreMemberRechargeRule> getMemberRechargeRuleList(String levelID) {
        // Returns null when no rules are loaded, but an empty list when rules exist and none match
        // the level.
        List<StoreMemberRechargeRule> list = getMemberRechargeRuleList();
        if (CheckUtils.isEmpty(list)) {
            return null;
        }
        List<StoreMemberRechargeRule> result = new ArrayList<>();
        for (StoreMemberRechargeRule data : list) {
            // The level id list is parsed from JSON for every rule on every call, even for rules
            // that apply to all levels.
            List<String> levelIdArray = JsonUtils.fromType(data.levelIdArrayJson, new TypeToken<List<String>>() {
            }.getType());
            // Rules of the ALL level type apply regardless of levelID; other rules need the id in
            // their parsed list, and a null parse result excludes the rule.
            if (data.levelType == MemberRechargeRuleLevelTypeEnum.ALL.getId()) {
                result.add(data);
            } else {
                if (levelIdArray != null && levelIdArray.contains(levelID)) {
                    result.add(data);
                }
            }
        }
        return result;
    }


    public static StoreMemberRechargeRule getRechargeRule(int ruleID) {
        List<StoreMemberRechargeRule> list = getMemberRechargeRuleList();
        if (CheckUtils.isEmpty(list)) {
            return null;
        }
        for (StoreMemberRechargeRule rule : list) {
            // Compares rechargeId with the int id; the first match wins.
            if (rule.rechargeId == ruleID) {
                return rule;
            }
        }
        return null;
    }


    /**
     * 获取赠送金额
     */
    public static double getGiftAmount(double price) {
        double state = 0;
        List<StoreMemberRechargeRule> list = getMemberRechargeRuleList();
        if (CheckUtils.isEmpty(list)) {
            return state;
        }
        // Because the list is ascending by rechargeNum, the last rule whose threshold is at or
        // below the price wins. With thresholds 100 and 200 giving 10 and 30, a price of 250
        // yields 30 and 150 yields 10; a price below every threshold returns 0. Member level is
        // not considered here.
        for (StoreMemberRechargeRule rule : list) {
            if (rule.rechargeNum <= price) {
                state = rule.giveNumber;
            }
        }
        return state;
    }

    /**
     * 获取充值规则
     */
    public static StoreMemberRechargeRule getRechargeRule(String levelID, double price) {
        StoreMemberRechargeRule result = null;
        List<StoreMemberRechargeRule> list = getMemberRechargeRuleList(levelID);
        if (CheckUtils.isEmpty(list)) {
            return result;
        }
        for (StoreMemberRechargeRule rule : list) {
            if (rule.rechargeNum <= price) {
                // Keeps the qualifying rule with the largest getRealGiveAmount value; on a tie the
                // earlier, lower-threshold rule stays because the comparison is strict.
                if (result == null || CommUtils.getRealGiveAmount(result, price) < CommUtils.getRealGiveAmount(rule, price)) {
                    result = rule;
                }
            }
        }
        return result;
    }


    public static void clear() {
        mMemberRechargeRuleList = null;
    }


    private static void checkAndUpdate() {
        if (mMemberRechargeRuleList == null) {
            try {
                mMemberRechargeRuleList = DbUtils.queryList(StoreMemberRechargeRule.class);
                if (CheckUtils.isEmpty(mMemberRechargeRuleList)) {
                    return;
                }
                // The ascending sort is what lets getGiftAmount treat the last qualifying rule as
                // the highest threshold reached.
                Collections.sort(mMemberRechargeRuleList, new Comparator<StoreMemberRechargeRule>() {
                    @Override
                    public int compare(StoreMemberRechargeRule o1, StoreMemberRechargeRule o2) {
                        return Double.compare(o1.rechargeNum, o2.rechargeNum);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
