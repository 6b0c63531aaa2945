/*
 * Names the three places a printer serves, with string ids "front", "pass" and "kitchen" and label
 * resources; getNameById maps an id to its label.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

public enum PrinterScenariosEnum {

    FRONT("front", R.string.front),
    PASS("pass", R.string.pass),
    KITCHEN("kitchen", R.string.kitchen);

    private String id;
    private int nameResId;

    PrinterScenariosEnum(String id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    /**
     * These same strings appear as the scenarios values in PrinterTypeEnum, so keep the two in
     * step if either changes; unmatched ids return "".
     */
    public static String getNameById(String id) {
        for (PrinterScenariosEnum pse : PrinterScenariosEnum.values()) {
            if (CheckUtils.isEquals(pse.id, id)) {
                return pse.getName();
            }
        }
        return "";
    }


}
