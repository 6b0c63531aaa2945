/*
 * Lists where barcode text may sit relative to the bars, using the ids found in
 * PageElement.textAt, each paired with a Chinese display name.
 */
package com.norrilio.support.labelTemplate;

/**
 * @描述 页面对象条码文字位置
 **/
public enum PageElementCodeTextAtEnum {

    NONE("none", "没有条码"),
    TOP("top", "条码顶部"),
    BOTTOM("bottom", "条码底部");

    /**
     * 标识
     */
    private String id;

    /**
     * 名称
     */
    private String name;

    PageElementCodeTextAtEnum(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * 通过标识获取名称
     *
     * @param id 标识
     * @return java.lang.String
     */
    public static String getNameById(String id) {
        for (PageElementCodeTextAtEnum pectae : PageElementCodeTextAtEnum.values()) {
            // Exact matching only, so a differently cased id such as "TOP", an unknown id or null
            // all give an empty name.
            if (pectae.id.equals(id)) return pectae.getName();
        }
        return "";
    }

}
