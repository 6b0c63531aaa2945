/*
 * Holds a report template's id, title and tabs, plus content rows as string-keyed maps with
 * untyped values.
 */
package com.norrilio.model.http.entity;

import java.util.List;
import java.util.Map;

/**
 * 云报表模板
 */
public class ReportTemplateContent {
    public long id;
    public String title;
    public List<ReportTemplateTab> tab;
    public List<Map<String, Object>> content;
}
