/*
 * Lists the four supported rotations in degrees, each with a Chinese display name. PageElement's
 * getShow* methods treat 90 and 270 as the angles that swap width and height.
 */
package com.norrilio.support.labelTemplate;

/**
 * @描述 页面对象旋转角度
 **/
public enum PageElementRotateEnum {

    ROTATE_0(0, "不旋转"),
    ROTATE_90(90, "旋转90度"),
    ROTATE_180(180, "旋转180度"),
    ROTATE_270(270, "旋转270度");

    /**
     * 标识
     */
    private int id;

    /**
     * 名称
     */
    private String name;

    PageElementRotateEnum(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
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
    public static String getNameById(int id) {
        for (PageElementRotateEnum pere : PageElementRotateEnum.values()) {
            // The ints are compared exactly with no normalizing, so 360 or -90 match nothing and
            // give "".
            if (pere.id == id) return pere.getName();
        }
        return "";
    }

}
