/*
 * Labels the two ways a member recharge rule gives a bonus, fixed or rate, keyed by integer id.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum MemberRechargeRuleGiveTypeEnum {
    FIXED(0, R.string.give_type_fixed),
    RATE(1, R.string.give_type_rate);

    private int id;
    private int nameResId;

    MemberRechargeRuleGiveTypeEnum(int id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    /**
     * Only ids 0 and 1 are known; any other id, for example 2, yields an empty string rather than
     * null.
     */
    public static String getNameById(int id){
        for(MemberRechargeRuleGiveTypeEnum mrrgte : MemberRechargeRuleGiveTypeEnum.values()){
            if(mrrgte.id == id){
                return mrrgte.getName();
            }
        }
        return "";
    }
}
