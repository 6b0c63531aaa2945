/*
 * Holds one selectable business type: the enum value it stands for plus three Android resource ids
 * for its name, image and hint.
 */
package com.norrilio.ui.entity;

import com.norrilio.constant.res.BusinessTypeEnum;

/**
 * 营业类型选择Item
 */

public class BusinessTypeSelectItem {

    public BusinessTypeEnum typeEnum;

    public int nameResId;

    public int imageResId;

    public int hintResId;

    /**
     * Stores all four values as given, with no check on the resource ids.
     */
    public BusinessTypeSelectItem(BusinessTypeEnum typeEnum, int nameResId, int imageResId, int hintResId) {
        this.typeEnum = typeEnum;
        this.nameResId = nameResId;
        this.imageResId = imageResId;
        this.hintResId = hintResId;
    }

    @Override
    public String toString() {
        // Debug text shows the raw resource ids, not the strings or images they point to.
        return "BusinessTypeSelectItem{" +
                "typeEnum=" + typeEnum +
                ", nameResId=" + nameResId +
                ", imageResId=" + imageResId +
                ", hintResId=" + hintResId +
                '}';
    }
}
