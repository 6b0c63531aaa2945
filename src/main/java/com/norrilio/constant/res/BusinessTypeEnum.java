/*
 * Business types with fixed, non-consecutive integer ids and localised names. The ids do not
 * follow declaration order: TABLE is 3 while BAR is 2. getNameById walks the constants in
 * declaration order and returns an empty string when no id matches, for example 4.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * BusinessTypeEnum 业务类型枚举类
 */
public enum BusinessTypeEnum {

    TABLE(3, R.string.table_type),
    BAR(2, R.string.bar_type),
    BAR_PLUS(100, R.string.bar_plus),
    CLOTHING(101, R.string.clothing_type),
    RETAIL(11, R.string.retail_type),
    FRESH(103, R.string.fresh_type),
    CANTEEN(999, R.string.canteen_type),
    COMPLEX(120, R.string.complex),
    ;

    private int id;
    private int nameResId;

    BusinessTypeEnum(int id, int nameResId) {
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
        for (BusinessTypeEnum i : values()) {
            if(i.id == id) {
                return i.getName();
            }
        }
        return "";
    }
}
