/*
 * Tax type options keyed by an int id from 0 to 2, each with a label taken from resources.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum TaxTypeEnum {
    DEFAULT(0, R.string.tax_type0),
    PRICE_INCLUDE(1, R.string.tax_type1),
    PRICE_NOT_INCLUDE(2, R.string.tax_type2);

    private int id;
    private int nameResId;

    TaxTypeEnum(int id, int nameResId) {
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
     * Returns the label for a stored id by direct int comparison, or an empty string for any id
     * outside 0 to 2.
     */
    public static String getNameById(int id) {
        for (TaxTypeEnum r : values()) {
            if (r.id == id) {
                return r.getName();
            }
        }
        return "";
    }
}
