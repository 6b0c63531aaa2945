/*
 * Maps the supplier bill type codes "in" and "back" to labels. SupplierBillStateEnum also uses
 * these codes as its type keys.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

public enum SupplierBillTypeEnum {
    IN("in", R.string.purchase_stock_in),
    BACK("back", R.string.purchase_stock_back);

    private String id;
    private int nameResId;

    SupplierBillTypeEnum(String id, int nameResId) {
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
     * Returns the label of the first constant whose id equals the code by CheckUtils.isEquals, or
     * an empty string when none does.
     */
    public static String getNameById(String id) {
        for (SupplierBillTypeEnum r : values()) {
            if (CheckUtils.isEquals(id, r.id)) {
                return r.getName();
            }
        }
        return "";
    }
}
