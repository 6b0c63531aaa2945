/*
 * Ties each record type's string id to a display-name resource; getNameById turns a stored id back
 * into its label by scanning values() in declaration order.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

public enum OpenCashBoxRecordTypeEnum {

    CHECKOUT("checkout", R.string.open_cash_box_type_checkout),
    BACK("back", R.string.open_cash_box_type_back),
    CHANGE("change", R.string.open_cash_box_type_change),
    RECHARGE("recharge", R.string.open_cash_box_type_recharge),
    MANUAL("manual", R.string.open_cash_box_type_manual);

    private String id;
    private int nameResId;

    OpenCashBoxRecordTypeEnum(String id, int nameResId) {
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
     * Each constant is compared with CheckUtils.isEquals, first match wins, and an id matching
     * none, such as "refund", yields "" rather than null.
     */
    public static String getNameById(String id) {
        for (OpenCashBoxRecordTypeEnum ocbrte : OpenCashBoxRecordTypeEnum.values()) {
            if (CheckUtils.isEquals(ocbrte.id, id)) {
                return ocbrte.getName();
            }
        }
        return "";
    }
}
