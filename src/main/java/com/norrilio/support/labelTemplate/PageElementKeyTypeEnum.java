/*
 * Lists the two places a label-template element's data can come from, each with an id that matches
 * the element's type attribute and a display name.
 */
package com.norrilio.support.labelTemplate;

/**
 * @描述 页面元素数据来源类型：系统字段(按 keyClass 自动填充)或用户自定义内容
 **/
public enum PageElementKeyTypeEnum {

    RENRERIA("renreria", "系统"),
    USER("user", "自定义"),
    ;

    /**
     * 标识，对应标签模板中元素的 type 属性
     */
    private String id;

    private String name;

    PageElementKeyTypeEnum(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
