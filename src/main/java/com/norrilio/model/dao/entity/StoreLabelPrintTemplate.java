/*
 * Describes one label print template row, with the @Id marker on the long id. The size is a
 * free-form String such as 30x20, and the template body is held as text in templateContent, next
 * to a separate labelJson field. lastUpdateTime is also stored as a String.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 标签打印模版表
 */
@DTable("StoreLabelPrintTemplate")
public class StoreLabelPrintTemplate {
    /** 模板id **/
    @DField
    @Id
    public long id;
    /**
     * 模板类型<br/>
     * 不同类型的模板在使用和编辑时做区分，默认模板没有此属性
     */
    @DField
    public String category;
    /** 模板名称 **/
    @DField
    public String name;
    /**
     * 规格尺寸<br/>
     * 例如：30x20
     */
    @DField
    public String size;
    /** 模板内容 **/
    @DField
    public String templateContent;
    /** 描述 **/
    @DField
    public String description;
    /** 最后更新时间 **/
    @DField
    public String lastUpdateTime;

    /**
     * A second text field for the template, stored as its own column.
     */
    @DField
    public String labelJson;
    /**
     * Gives a one-line dump of the template for logs.
     */
    @Override
    public String toString() {
        // Quotes every String field, so the full template content and JSON appear in the output,
        // however long they are.
        return "StoreLabelPrintTemplate{" +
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
