/*
 * Gives each deposit order state an int id from 0 to 3 and a string resource, which is resolved to
 * text only when getName is called.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum DepositOrderStateEnum {

    WAIT(0, R.string.deposit_order_state_wait),
    CANCEL(1, R.string.deposit_order_state_cancel),
    HANDLE(2, R.string.deposit_order_state_handle),
    FINISH(3, R.string.deposit_order_state_finish),
    ;

    private int id;
    private int nameResId;

    DepositOrderStateEnum(int id, int nameResId) {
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
     * A linear scan over values(): getNameById(2) returns HANDLE's text, and an id outside 0 to 3
     * returns an empty string rather than null.
     */
    public static String getNameById(int id) {
        for (DepositOrderStateEnum dose : values()) {
            if (dose.id == id) {
                return dose.getName();
            }
        }
        return "";
    }

}
