/*
 * Two promotion styles with ids 3 and 4 and label resources; getNameById maps a stored id to its
 * label.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum PromoteSecondDiscountTypeEnum {

    /**
     * Ids start at 3, so ordinal() values 0 and 1 are not valid stored ids; getNameById matches
     * only 3 and 4.
     */
    DISCOUNT(3, R.string.discount),
    REDUCE(4, R.string.reduce);

    private int id;
    private int nameResId;

    PromoteSecondDiscountTypeEnum(int id, int nameResId) {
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
        for (PromoteSecondDiscountTypeEnum psdte : PromoteSecondDiscountTypeEnum.values()) {
            if (psdte.id == id) {
                return psdte.getName();
            }
        }
        return "";
    }

}
