/*
 * Two takeout modes, DELIVERY with id 0 and PICK_UP with id 1, with label resources; getNameById
 * maps a stored id to its label.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum QrOrderTakeoutTypeEnum {

    /**
     * PICK_UP uses the same retail_dine resource as QrOrderDishTypeEnum.PICK, so both show
     * identical text.
     */
    DELIVERY(0, R.string.retail_takeout),
    PICK_UP(1, R.string.retail_dine);

    private int id;
    private int resId;

    QrOrderTakeoutTypeEnum(int id, int resId) {
        this.id = id;
        this.resId = resId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(resId);
    }

    public static String getNameById(int id) {
        for (QrOrderTakeoutTypeEnum qotte : QrOrderTakeoutTypeEnum.values()) {
            if (qotte.id == id) {
                return qotte.getName();
            }
        }
        return "";
    }

}
