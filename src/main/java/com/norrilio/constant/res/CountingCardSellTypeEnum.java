/*
 * Counting card sale types: opening a card (0) or renewing it (1), each with a localised name.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * CountingCardSellTypeEnum 计次卡售卡类型枚举类
 */
public enum CountingCardSellTypeEnum {

    OPEN(0, R.string.open_card),
    RENEW(1, R.string.refill_card),
    ;

    private int id;
    private int nameResId;

    CountingCardSellTypeEnum(int id, int nameResId) {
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
     * Takes a boxed id so that null can be handled first and return "". Otherwise the id is
     * unboxed for comparison, and an unmatched value also returns "".
     */
    public static String getNameById(Integer id) {
        if(id == null) {
            return "";
        }
        for (CountingCardSellTypeEnum i : values()) {
            if(i.id == id) {
                return i.getName();
            }
        }
        return "";
    }
}
