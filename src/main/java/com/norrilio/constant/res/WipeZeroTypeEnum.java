/*
 * Maps wipe-zero mode ids to localised names. Ids are not in declaration order, with WIPE_YUAN 4
 * and ROUND_JIAO 3, so getNameById matches on id and returns "" for an unknown one.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * 抹零类型枚举
 */

public enum WipeZeroTypeEnum {

    DEFAULT(0, R.string.not_wipe_zero), WIPE_FEN(1, R.string.wipe_fen), WIPE_JIAO(2, R.string.wipe_jiao), WIPE_YUAN(4, R.string.wipe_yuan), ROUND_JIAO(3, R.string.round_jiao), ROUND_YUAN(5, R.string.round_yuan);

    private int id;
    private int nameResId;


    WipeZeroTypeEnum(int id, int nameResId) {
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
        for (WipeZeroTypeEnum t : values()) {
            if (t.id == id) {
                return t.getName();
            }
        }
        return "";
    }

}
