/*
 * Holds one report tab's title, size, key and permission.
 */
package com.norrilio.model.http.entity;

/**
 * 云报表模板页签
 */
public class ReportTemplateTab {
    public String title;
    public int width;
    public int height;
    public String key;
    public String permission;

    /**
     * This is the only field with a default, 1, instead of 0.
     */
    public float weight = 1;
}
