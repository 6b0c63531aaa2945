/*
 * Lists the barcode symbologies a page element's codeType can name. For each constant the id and
 * the display name are the same string.
 */
package com.norrilio.support.labelTemplate;

/**
 * @描述 页面对象条码类型
 **/
public enum PageElementCodeTypeEnum {

    EAN_13("EAN_13", "EAN_13"),
    CODE_39("CODE_39", "CODE_39"),
    CODE_128A("CODE_128A", "CODE_128A"),
    CODE_128B("CODE_128B", "CODE_128B"),
    CODE_128C("CODE_128C", "CODE_128C");

    /**
     * 标识
     */
    private String id;

    /**
     * 名称
     */
    private String name;

    PageElementCodeTypeEnum(String id, String name) {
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
        for (PageElementCodeTypeEnum pecte : PageElementCodeTypeEnum.values()) {
            // The lookup is exact: "CODE_128" without a subset letter matches nothing and gives
            // "", while for a known id the returned name is the id itself.
            if (pecte.id.equals(id)) return pecte.getName();
        }
        return "";
    }

}
