/*
 * Delivery modes for a table booking order, each keyed by an integer id with a localised name.
 * getNameById scans the constants and returns an empty string, not null, for any id other than 0
 * or 1.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * BookDishDeliveryTypeEnum 订桌出单配送方式枚举类
 */
public enum BookDishDeliveryTypeEnum {

    SELF_PICK(0, R.string.retail_dine),
    TAKEOUT(1, R.string.takeout),
    ;

    private int id;
    private int nameResId;

    BookDishDeliveryTypeEnum(int id, int nameResId) {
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
        for (BookDishDeliveryTypeEnum i : values()) {
            if(i.id == id) {
                return i.getName();
            }
        }
        return "";
    }
}
