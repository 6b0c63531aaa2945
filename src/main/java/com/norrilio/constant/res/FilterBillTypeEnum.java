/*
 * Maps bill filter choices to int ids and string resources, with ALL given id -1.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum FilterBillTypeEnum {

    ALL(-1, R.string.all),
    CHECKOUT(0, R.string.checkout_ticket),
    BACK(1, R.string.back_goods_ticket),
    /**
     * The ids are not contiguous: CHANGE uses 3 and no constant has 2, so getNameById(2) falls
     * through to an empty string.
     */
    CHANGE(3, R.string.change_goods_ticket);

    private int id;
    private int nameResId;

    FilterBillTypeEnum(int id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    public static String getNameById(int id) {
        for (FilterBillTypeEnum fbte : values()) {
            if (fbte.id == id) {
                return fbte.getName();
            }
        }
        return "";
    }
}
