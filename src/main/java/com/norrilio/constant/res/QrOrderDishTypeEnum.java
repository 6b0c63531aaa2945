/*
 * Three order modes with ids 0 to 2; getName resolves a label for each and getNameById scans
 * values() for a stored id.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.util.ResUtils;

public enum  QrOrderDishTypeEnum {

    DINE(0, R.string.dine),
    TAKEOUT(1, R.string.takeout),
    PICK(2, R.string.retail_dine);

    private int id;
    private int resId;

    QrOrderDishTypeEnum(int id, int resId) {
        this.id = id;
        this.resId = resId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        // TAKEOUT's label comes from ResTemplate.takeout, so its own resId is not read here;
        // editing R.string.takeout leaves what TAKEOUT displays unchanged.
        if (this == TAKEOUT) {
            return ResTemplate.takeout.getString();
        } else {
            return ResUtils.getString(resId);
        }
    }

    public static String getNameById(int id) {
        for (QrOrderDishTypeEnum qodte : QrOrderDishTypeEnum.values()) {
            if (qodte.id == id) {
                return qodte.getName();
            }
        }
        return "";
    }

}
