/*
 * Names the confirmed state of supplier bills. A constant is chosen by both a bill type code taken
 * from SupplierBillTypeEnum and a numeric state, and its label is resolved from resources.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

public enum SupplierBillStateEnum {
    IN_CONFIRM(SupplierBillTypeEnum.IN.getId(), 1, R.string.has_stock_in),
    BACK_CONFIRM(SupplierBillTypeEnum.BACK.getId(), 1, R.string.has_stock_back);

    private String type;
    private int state;
    private int nameResId;

    SupplierBillStateEnum(String type, int state, int nameResId) {
        this.type = type;
        this.state = state;
        this.nameResId = nameResId;
    }

    public String getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    /**
     * Both fields must match; for example, ("back", 1) gives BACK_CONFIRM's label, while ("in", 0)
     * or any other pair yields an empty string.
     */
    public static String getNameByTypeAndState(String type, int state) {
        for (SupplierBillStateEnum r : values()) {
            if (CheckUtils.isEquals(r.type, type) &&
                    r.state == state) {
                return r.getName();
            }
        }
        return "";
    }
}
