/*
 * Maps stored barcode type ids on weight tag templates to localised names. The ids are not in
 * declaration order, with TYPE_13_2 being 3 and TYPE_NULL 2, so lookups use id, not ordinal.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * 称重标签打印模板 - 条码类型枚举
 */

public enum WeightTagModelBarcodeTypeEnum {

    TYPE_18(0, R.string.barcode_type_18), TYPE_13(1, R.string.barcode_type_13), TYPE_13_2(3, R.string.barcode_type_13_2), TYPE_NULL(2, R.string.barcode_type_null);

    private int id;
    private int nameResId;


    WeightTagModelBarcodeTypeEnum(int id, int nameResId) {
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
     * Any id without a match, such as 4, falls back to TYPE_18 rather than null.
     */
    public static WeightTagModelBarcodeTypeEnum get(int id) {
        for (WeightTagModelBarcodeTypeEnum type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return TYPE_18;
    }

}
