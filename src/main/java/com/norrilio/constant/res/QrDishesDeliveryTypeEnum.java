/*
 * Three delivery choices with ids 0 to 2 and label resources; getNameById maps a stored id to its
 * display label.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum QrDishesDeliveryTypeEnum {

    QUICK_DELIVERY(0, R.string.quick_delivery),
    SELF_DELIVERY(1, R.string.self_delivery),
    NOT_DELIVERY(2, R.string.not_delivery);

    private int id;
    private int nameResId;

    QrDishesDeliveryTypeEnum(int id, int nameResId) {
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
     * Loops over values() comparing ids; for example 1 gives the self_delivery string, while 3
     * matches nothing and returns "".
     */
    public static String getNameById(int id) {
        for (QrDishesDeliveryTypeEnum qddte : QrDishesDeliveryTypeEnum.values()) {
            if (qddte.id == id) {
                return qddte.getName();
            }
        }
        return "";
    }

}
