/*
 * Pairs the two timeout alert kinds, ids 0 and 1, with string resources that are looked up through
 * ResUtils at call time.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum DepositTimeoutAlertTypeEnum {

    EVERYDAY(0, R.string.alert_type_everyday),
    ONCE(1, R.string.alert_type_once),
    ;

    private int id;
    private int nameResId;

    DepositTimeoutAlertTypeEnum(int id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    /**
     * Returns the first match's text, or an empty string for any id other than 0 or 1.
     */
    public static String getNameById(int id) {
        for (DepositTimeoutAlertTypeEnum dtate : values()) {
            if (dtate.id == id) {
                return dtate.getName();
            }
        }
        return "";
    }

}
