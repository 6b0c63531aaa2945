/*
 * Tells whether a commission setting targets a category or a single menu item, by int id 1 or 2.
 */
package com.norrilio.constant.res;

/**
 * CommissionMenuTypeEnum 提成配置对象类型枚举类：按分类配置或按商品配置
 */
public enum CommissionMenuTypeEnum {

    CATEGORY(1, "分类"),
    MENU(2, "商品"),
    ;

    private int id;
    private String desc;

    CommissionMenuTypeEnum(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }
}
