/*
 * Holds one label print template, keyed by id and grouped by a category string. templateContent
 * and labelJson carry the template body as strings whose formats are not defined here. size and
 * lastUpdateTime are also plain strings, not numbers.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "SystemLabelPrintTemplate")
public class SystemLabelPrintTemplate {

    @DField
    @Id
    public long id;//模板ID

    @DField
    public String category;//所属分类

    @DField
    public String name;//模板名称

    @DField
    public String size;//标签尺寸

    @DField
    public String templateContent;//内容

    @DField
    public String description;//描述

    @DField
    public String lastUpdateTime;//最后更新时间

    /**
     * Carries the label as a JSON string alongside templateContent; the code here does not tie one
     * field to the other.
     */
    @DField
    public String labelJson;

    @Override
    public String toString() {
        return "SystemLabelPrintTemplate{" +
                "id=" + id +
                ", category='" + category + '\'' +
                ", name='" + name + '\'' +
                ", size='" + size + '\'' +
                ", templateContent='" + templateContent + '\'' +
                ", description='" + description + '\'' +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                ", labelJson='" + labelJson + '\'' +
                '}';
    }
}
