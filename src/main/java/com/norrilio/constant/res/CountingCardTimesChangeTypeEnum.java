/*
 * Reasons a counting card's remaining count changes, each with a localised name.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * CountingCardTimesChangeTypeEnum 计次卡次数变更类型枚举类
 */
public enum CountingCardTimesChangeTypeEnum {

    SALE(0, R.string.sale_card),
    COUNT_ADD(1, R.string.add_count),
    CONSUME(2, R.string.consume),
    CLEAR(3, R.string.timeout_reset_zero),
    /**
     * Ids jump from 3 to 5, so no constant has id 4 and getNameById(4) returns an empty string.
     */
    CONSUME_CANCEL(5, R.string.consume_cancel),
    BUY_CANCEL(6, R.string.open_card_cancel),
    RENEWALFEE_CANCEL(7, R.string.renew_cancel),
    ;

    private int id;
    private int resId;

    CountingCardTimesChangeTypeEnum(int id, int resId) {
        this.id = id;
        this.resId = resId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(resId);
    }

    /**
     * Returns the label of the first constant whose id matches, so 7 gives the renewal-cancel
     * label; any unmatched id gives "".
     */
    public static String getNameById(int id) {
        for (CountingCardTimesChangeTypeEnum i : values()) {
            if(i.id == id) {
                return i.getName();
            }
        }
        return "";
    }
}
