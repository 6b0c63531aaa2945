/*
 * Ways of grouping goods on a printed receipt, stored as id 0 or 1, where BY_POSITION shows the
 * by-category label. getNameById gives the localised name, or an empty string for any other id.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * CheckoutPrintGroupTypeEnum 打印小票商品分组枚举类
 */
public enum CheckoutPrintGroupTypeEnum {

    BY_MENU(0, R.string.by_menu),
    BY_POSITION(1, R.string.by_category),
    ;

    private int id;
    private int nameResId;

    CheckoutPrintGroupTypeEnum(int id, int nameResId) {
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
        for (CheckoutPrintGroupTypeEnum i : values()) {
            if(i.id == id) {
                return i.getName();
            }
        }
        return "";
    }
}
