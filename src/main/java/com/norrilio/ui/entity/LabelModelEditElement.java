package com.norrilio.ui.entity;

/**
 *  标签模板编辑元素
 */

public class LabelModelEditElement {

    /**
     * There is no constructor, so every field is 0 or null until assigned.
     */
    public int resId;

    public String title;

    public String name;

    public String defaultValue;

    public String keyName;

    public String keyClass;

    public String keyType;

}
