/*
 * A key, its display value and a selected flag for pickable lists.
 */
package com.norrilio.ui.entity;

/**
 * 键值对Item
 */

public class KeyValueItem {

    public String key;

    public String value;

    /**
     * Public and mutable, so selection state lives on the item itself and changes in place.
     */
    public boolean isSelect;

    public KeyValueItem(String key, String value, boolean isSelect) {
        this.key = key;
        this.value = value;
        this.isSelect = isSelect;
    }

    @Override
    public String toString() {
        return "KeyValueItem{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
