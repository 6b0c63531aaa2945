/*
 * Counting card types with ids 1, 2, 3 and 5; neither 0 nor 4 is used. getNameById returns the
 * localised name of the matching type, so 5 gives the stored-value card label, and returns an
 * empty string for unmatched ids.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * CountingCardTypeEnum 计次卡类型枚举类
 */
public enum CountingCardTypeEnum {

    SINGLE(1, R.string.single_count),
    OVERALL(2, R.string.overall_count),
    UNLIMITED(3, R.string.unlimited_count),
    STORED_VALUE(5, R.string.stored_value_card),
    ;

    private int id;
    private int nameResId;

    CountingCardTypeEnum(int id, int nameResId) {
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
        for (CountingCardTypeEnum i : values()) {
            if(i.id == id) {
                return i.getName();
            }
        }
        return "";
    }
}
