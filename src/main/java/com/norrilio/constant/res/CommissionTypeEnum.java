/*
 * Commission types: a fixed amount (id 0) or a proportion (id 1). Names come from string resources
 * when read, and getNameById returns an empty string for unmatched ids.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * CommissionTypeEnum 提成类型枚举类
 */
public enum CommissionTypeEnum {

    FIX_AMOUNT(0, R.string.fixed_amount),
    PROPORTIONAL(1, R.string.proportional),
    ;

    private int id;
    private int nameResId;

    CommissionTypeEnum(int id, int nameResId) {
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
        for (CommissionTypeEnum i : values()) {
            if(i.id == id) {
                return i.getName();
            }
        }
        return "";
    }
}
