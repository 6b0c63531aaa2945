/*
 * Label templates for barcode scales, each pairing a type key with a display name resource and a
 * template preview image. get maps a stored key back to a constant and never returns null.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

/**
 * BarcodeScaleModelTypeEnum 条码称模板枚举类
 */
public enum BarcodeScaleModelTypeEnum {

    /**
     * WEIGHT_4030 and EN_WEIGHT_4030 share a name resource, so only the type key and the template
     * image tell them apart.
     */
    WEIGHT_4030("WEIGHT_4030", R.string.model_common_40x30, R.mipmap.ic_barcode_type),
    WEIGHT_4030_2("WEIGHT_4030_2", R.string.model_common_40x30_2, R.mipmap.ic_barcode_scale_model2),
    EN_WEIGHT_4030("EN_WEIGHT_4030", R.string.model_common_40x30, R.mipmap.ic_en_tag_model_4030),
    EN_WEIGHT_6040("EN_WEIGHT_6040", R.string.model_common_60x40, R.mipmap.ic_en_tag_model_6040),
    ;

    private String type;
    private int nameResId;
    private int templateResId;

    BarcodeScaleModelTypeEnum(String type, int nameResId, int templateResId) {
        this.type = type;
        this.nameResId = nameResId;
        this.templateResId = templateResId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    public int getTemplateResId() {
        return templateResId;
    }

    /**
     * Compares keys through CheckUtils.isEquals. "EN_WEIGHT_6040" returns EN_WEIGHT_6040, and any
     * unmatched key falls back to WEIGHT_4030.
     */
    public static BarcodeScaleModelTypeEnum get(String type) {
        for (BarcodeScaleModelTypeEnum i : values()) {
            if(CheckUtils.isEquals(i.type, type)) {
                return i;
            }
        }
        return WEIGHT_4030;
    }
}
