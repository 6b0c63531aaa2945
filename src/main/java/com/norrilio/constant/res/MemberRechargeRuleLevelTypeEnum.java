/*
 * Labels whether a member recharge rule covers all levels or custom levels, keyed by integer id.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum MemberRechargeRuleLevelTypeEnum {
    ALL(0, R.string.level_all),
    CUSTOM(1, R.string.level_custom);

    private int id;
    private int nameResId;

    MemberRechargeRuleLevelTypeEnum(int id, int nameResId) {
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
     * Returns the label for id 0 or 1, and an empty string for any other id.
     */
    public static String getNameById(int id){
        for(MemberRechargeRuleLevelTypeEnum mrrlte : MemberRechargeRuleLevelTypeEnum.values()){
            if(mrrlte.id == id){
                return mrrlte.getName();
            }
        }
        return "";
    }

}
