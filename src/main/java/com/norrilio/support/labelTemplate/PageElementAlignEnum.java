/*
 * Lists the alignments a page element can take, each with the id used in PageElement.align, whose
 * default is "left", and a Chinese display name.
 */
package com.norrilio.support.labelTemplate;

/**
 * @描述 页面对象对齐方式
 **/
public enum PageElementAlignEnum {

    LEFT("left", "左对齐"),
    CENTER("center", "中对齐"),
    RIGHT("right", "右对齐");

    /**
     * 标识
     */
    private String id;

    /**
     * 名称
     */
    private String name;

    PageElementAlignEnum(String id, String name) {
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
        for (PageElementAlignEnum peae : PageElementAlignEnum.values()) {
            // The comparison uses equals on the constant's id, so the match is case-sensitive and
            // a null or unknown id such as "Left" gives "".
            if (peae.id.equals(id)) return peae.getName();
        }
        return "";
    }

}
