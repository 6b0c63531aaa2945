/*
 * Holds only an id and a title, with no logic.
 */
package com.norrilio.model.http.entity;

/**
 * 云报表模板菜单
 */
public class ReportTemplateMenu {
    public long id;
    public String title;
}
