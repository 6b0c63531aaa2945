/*
 * Sort options for the table list, each keyed by an int id with a label taken from resources.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum TableSortTypeEnum {
    TABLE_CODE(0, R.string.table_code),
    TABLE_NAME(1, R.string.table_name);

    private int id;
    private int nameResId;

    TableSortTypeEnum(int id, int nameResId) {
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
     * Compares the int id directly; for example, 1 returns TABLE_NAME's label, and any id other
     * than 0 or 1 returns an empty string.
     */
    public static String getNameById(int id) {
        for (TableSortTypeEnum r : values()) {
            if (r.id == id) {
                return r.getName();
            }
        }
        return "";
    }
}
