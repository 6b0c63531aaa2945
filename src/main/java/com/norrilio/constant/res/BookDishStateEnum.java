/*
 * Booking order states, each an integer id with a localised name that is looked up when read.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * BookDishStateEnum 订桌出单状态枚举类
 */
public enum BookDishStateEnum {

    /**
     * Id -1 is a pseudo-state carrying the "all" label, so getNameById(-1) returns that label
     * rather than an empty string.
     */
    ALL(-1, R.string.all),
    DEFAULT(0, R.string.book_state_default),
    FINISH(1, R.string.book_state_finish),
    CANCEL(2, R.string.book_state_cancel),
    ;

    private int id;
    private int nameResId;

    BookDishStateEnum(int id, int nameResId) {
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
     * Scans the four constants in order; an unmatched id returns "".
     */
    public static String getNameById(int id) {
        for (BookDishStateEnum i : values()) {
            if(i.id == id) {
                return i.getName();
            }
        }
        return "";
    }
}
