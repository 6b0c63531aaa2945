/*
 * Gives the two print modes ALONE and MERGE the int ids 0 and 1 plus label resources; getNameById
 * maps a stored id back to its label.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum PartPrintTypeEnum {

    ALONE(0, R.string.menu_alone_print),
    MERGE(1, R.string.menu_merge_print);

    private int id;
    private int nameResId;

    PartPrintTypeEnum(int id, int nameResId) {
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
     * Any id other than 0 or 1 finds no constant and returns "".
     */
    public static String getNameById(int id) {
        for (PartPrintTypeEnum ppte : PartPrintTypeEnum.values()) {
            if (ppte.id == id) {
                return ppte.getName();
            }
        }
        return "";
    }

}
