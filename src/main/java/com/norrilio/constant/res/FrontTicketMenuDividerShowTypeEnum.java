/*
 * Lists the ticket menu divider display choices, NONE at 0 and SHOW_1 at 1, each with a string
 * resource.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum FrontTicketMenuDividerShowTypeEnum {

    NONE(0, R.string.show_not),
    SHOW_1(1, R.string.show_1),
    ;

    private int id;
    private int nameResId;

    FrontTicketMenuDividerShowTypeEnum(int id, int nameResId) {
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
     * A linear scan by id: getNameById(1) yields SHOW_1's text, and any unmatched id yields an
     * empty string.
     */
    public static String getNameById(int id) {
        for (FrontTicketMenuDividerShowTypeEnum ftmdste : values()) {
            if (ftmdste.id == id) {
                return ftmdste.getName();
            }
        }
        return "";
    }

}
