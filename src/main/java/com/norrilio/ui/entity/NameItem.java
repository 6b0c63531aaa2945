/*
 * A display name with a selection flag and an untyped data payload that callers must cast back.
 */
package com.norrilio.ui.entity;

/**
 * 名字Item
 */

public class NameItem {

    public String name;

    public boolean isSelect;

    public Object data;

    /**
     * The shorter constructors leave isSelect false and data null.
     */
    public NameItem(String name) {
        this.name = name;
    }

    public NameItem(String name, boolean isSelect) {
        this.name = name;
        this.isSelect = isSelect;
    }

    public NameItem(String name, boolean isSelect, Object data) {
        this.name = name;
        this.isSelect = isSelect;
        this.data = data;
    }
}
