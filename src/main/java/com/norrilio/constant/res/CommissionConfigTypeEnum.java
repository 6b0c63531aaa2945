/*
 * Commission configuration modes: by menu (0) or by position (1), each with a localised label.
 * getNameById scans both constants and returns an empty string when the id matches neither.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * CommissionConfigTypeEnum 提成设置枚举类
 */
public enum CommissionConfigTypeEnum {

    BY_MENU(0, R.string.by_menu),
    BY_POSITION(1, R.string.by_position),
    ;

    private int id;
    private int nameResId;

    CommissionConfigTypeEnum(int id, int nameResId) {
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
        for (CommissionConfigTypeEnum i : values()) {
            if(i.id == id) {
                return i.getName();
            }
        }
        return "";
    }
}
