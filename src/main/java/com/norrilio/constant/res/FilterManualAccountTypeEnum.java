/*
 * Maps manual account filter choices to int ids and string resources, with ALL at -1.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum FilterManualAccountTypeEnum {

    /**
     * Declaration order puts OUT (1) before IN (0), so values() is not sorted by id; getNameById
     * matches on id and does not depend on that order.
     */
    ALL(-1, R.string.all),
    OUT(1, R.string.outcome),
    IN(0, R.string.income);

    private int id;
    private int nameResId;

    FilterManualAccountTypeEnum(int id, int nameResId) {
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
        for (FilterManualAccountTypeEnum fmate : values()) {
            if (fmate.id == id) {
                return fmate.getName();
            }
        }
        return "";
    }
}
