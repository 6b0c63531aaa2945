/*
 * Two shift display layouts with ids 0 and 1 and label resources; getNameById looks up the label
 * for a stored id.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum ShiftShowTypeEnum {

    TYPE_1(0, R.string.type_1),
    TYPE_2(1, R.string.type_2);

    private int id;
    private int nameResId;

    ShiftShowTypeEnum(int id, int nameResId) {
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
     * Scans both constants in order; any other id returns "".
     */
    public static String getNameById(int id) {
        for (ShiftShowTypeEnum sste : ShiftShowTypeEnum.values()) {
            if (sste.id == id) {
                return sste.getName();
            }
        }
        return "";
    }

}
