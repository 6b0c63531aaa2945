/*
 * Maps goods image display modes to int ids 0 to 3, plus UNKNOWN at -1, with names read from
 * string resources.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum GoodsImageShowTypeEnum {

    /**
     * UNKNOWN is built with a name resource id of 0, so getName and getNameById(-1) hand 0 to
     * ResUtils.getString.
     */
    UNKNOWN(-1, 0),
    COMCISE(0, R.string.concise),
    BIG_IMAGE(1, R.string.big_image),
    SMALL_IMAGE(2, R.string.small_image),
    NO_IMAGE(3, R.string.no_image),
    ;

    private int id;
    private int nameResId;

    GoodsImageShowTypeEnum(int id, int nameResId) {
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
        for (GoodsImageShowTypeEnum giste : values()) {
            if (giste.id == id) {
                return giste.getName();
            }
        }
        return "";
    }

}
