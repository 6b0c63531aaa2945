/*
 * Bases for recharge commission: the total recharged (0) or the total given (1), each with a
 * localised label. getNameById returns that label, or an empty string for any other id.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * CommissionRechargeBaseTypeEnum 充值储值提成基数枚举类
 */
public enum CommissionRechargeBaseTypeEnum {

    TOTAL_RECHARGE(0, R.string.base_type_recharge),
    TOTAL_GIVE(1, R.string.base_type_give),
    ;

    private int id;
    private int nameResId;

    CommissionRechargeBaseTypeEnum(int id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    public static String getNameById(int id) {
        for (CommissionRechargeBaseTypeEnum i : values()) {
            if(i.id == id) {
                return i.getName();
            }
        }
        return "";
    }
}
