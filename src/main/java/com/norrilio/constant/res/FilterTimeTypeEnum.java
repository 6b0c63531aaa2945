/*
 * Maps time range filter choices to int ids and string resources, which are read through ResUtils
 * on each getName call.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum FilterTimeTypeEnum {

    /**
     * ALL takes -1 and the others take 1 to 3, so no constant uses id 0 and getNameById(0) returns
     * an empty string.
     */
    ALL(-1, R.string.all),
    WEEK(1, R.string.current_week),
    MONTH(2, R.string.current_month),
    CUSTOM(3, R.string.custom),
    ;

    private int id;
    private int nameResId;

    FilterTimeTypeEnum(int id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    public static String getNameById(int id) {
        for (FilterTimeTypeEnum ftte : values()) {
            if (ftte.id == id) {
                return ftte.getName();
            }
        }
        return "";
    }
}
