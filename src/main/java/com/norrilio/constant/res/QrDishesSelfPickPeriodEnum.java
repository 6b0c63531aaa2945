/*
 * Two pickup-period options, ALL_DAY with id 0 and CUSTOM with id 1, each tied to a label
 * resource; getNameById turns a stored id into that label.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum QrDishesSelfPickPeriodEnum {

    ALL_DAY(0, R.string.all_day),
    CUSTOM(1, R.string.custom);

    private int id;
    private int nameResId;

    QrDishesSelfPickPeriodEnum(int id, int nameResId) {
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
     * The comparison is written id-first but works the same; any id other than 0 or 1 returns "".
     */
    public static String getNameById(int id) {
        for (QrDishesSelfPickPeriodEnum qdsppe : QrDishesSelfPickPeriodEnum.values()) {
            if (id == qdsppe.id) {
                return qdsppe.getName();
            }
        }
        return "";
    }

}
