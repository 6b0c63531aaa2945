/*
 * Lists the two ways ticket menu amounts can be shown, ids 0 and 1, each tied to a string resource
 * fetched when getName is called.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum FrontTicketMenuAmountShowTypeEnum {

    SRC_PRICE(0, R.string.src_price_amount),
    DISCOUNT_PRICE(1, R.string.discount_price_amount),
    ;

    private int id;
    private int nameResId;

    FrontTicketMenuAmountShowTypeEnum(int id, int nameResId) {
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
     * Scans values() for the id and returns that constant's text; any id other than 0 or 1 gives
     * an empty string.
     */
    public static String getNameById(int id) {
        for (FrontTicketMenuAmountShowTypeEnum ftmaste : values()) {
            if (ftmaste.id == id) {
                return ftmaste.getName();
            }
        }
        return "";
    }

}
