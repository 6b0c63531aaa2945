/*
 * Encodes print direction as int ids, FORWARD 0 and BACKWARD 1, with label resources; getNameById
 * looks up the label for a stored id.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum PrintDirectionEnum {

    FORWARD(0, R.string.forward),
    BACKWARD(1, R.string.backward);

    private int id;
    private int nameResId;

    PrintDirectionEnum(int id, int nameResId) {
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
     * Scans both constants in order; an id such as 2 matches neither and gives "".
     */
    public static String getNameById(int id) {
        for (PrintDirectionEnum pde : PrintDirectionEnum.values()) {
            if (pde.id == id) {
                return pde.getName();
            }
        }
        return "";
    }

}
