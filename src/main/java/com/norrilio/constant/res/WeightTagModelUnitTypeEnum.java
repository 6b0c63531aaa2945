/*
 * Maps the weight tag unit ids -1, 0 and 1 to localised names, where -1 is the FOLLOW choice.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * 称重标签打印模板 - 单位枚举
 */

public enum WeightTagModelUnitTypeEnum {

    FOLLOW(-1, R.string.follow_goods), KG(0, R.string.kg), JIN(1, R.string.jin);


    private int id;
    private int nameResId;


    WeightTagModelUnitTypeEnum(int id, int nameResId) {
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
     * An id without a match falls back to KG, never null.
     */
    public static WeightTagModelUnitTypeEnum get(int id) {
        for (WeightTagModelUnitTypeEnum unit : values()) {
            if (unit.id == id) {
                return unit;
            }
        }
        return KG;
    }

}
