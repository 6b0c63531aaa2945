/*
 * Choices for how many decimal places to show, with ids 0 to 2 in the same order as NOT, ONE and
 * TWO. getNameById returns the localised label for the id, and an empty string for anything else,
 * such as 3.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * DecimalPlacesEnum 小数位枚举类
 */
public enum DecimalPlacesEnum {

    NOT(0, R.string.decimal_places_not),
    ONE(1, R.string.decimal_places_one),
    TWO(2, R.string.decimal_places_two),
    ;

    private int id;
    private int nameResId;

    DecimalPlacesEnum(int id, int nameResId) {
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
        for (DecimalPlacesEnum i : values()) {
            if(i.id == id) {
                return i.getName();
            }
        }
        return "";
    }
}
