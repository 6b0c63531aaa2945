/*
 * Bases for commission calculation, with ids 1 and 2 rather than starting at 0. getNameById
 * returns the localised label, and an empty string for 0 or any other unmatched id.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * CommissionBaseTypeEnum 提成基础算法枚举类
 */
public enum CommissionBaseTypeEnum {

    PRICE(1, R.string.base_type_price),
    CONSUME(2, R.string.base_type_consume),
    ;

    private int id;
    private int nameResId;

    CommissionBaseTypeEnum(int id, int nameResId) {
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
        for (CommissionBaseTypeEnum i : values()) {
            if(i.id == id) {
                return i.getName();
            }
        }
        return "";
    }
}
