/*
 * Describes one report filter; paramValue is an untyped Object and value is a list of maps, so
 * readers must cast.
 */
package com.norrilio.model.http.entity;

import java.util.List;
import java.util.Map;

/**
 * 云报表模板筛选条件
 */
public class ReportTemplateFilter {
    public String key;
    public String title;
    public String paramName;
    public Object paramValue;
    public String widget;
    public String dateFmt;
    public List<Map<String, Object>> value;
}
