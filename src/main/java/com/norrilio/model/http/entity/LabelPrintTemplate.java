package com.norrilio.model.http.entity;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so field changes break older serialized copies. category
 * holds codes as text; compare with "1", not 1.
 */
public class LabelPrintTemplate implements Serializable {
    public long id;

    /**
     * 模板名称
     */
    public String name;

    /**
     * 模板类别 0 自定义 1 商品 2 价签
     */
    public String category;

    /**
     * 模板大小,例如:40-30
     */
    public String size;

    /**
     * 模板描述
     */
    public String description;

    /**
     * 模板类型
     */
    public String modelType;

    /**
     * label json
     */
    public String labelJson;

    /**
     * 模板内容 html
     */
    public String templateContent;
}
