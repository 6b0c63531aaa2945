/*
 * The kinds of table QR code, stored as Integer 1 or 2, each paired with a description.
 */
package com.norrilio.constant.res;

/**
 * QrTableCardCodeTypeEnum 桌台二维码类型枚举类
 */
public enum QrTableCardCodeTypeEnum {

    QR_ORDER(1, "扫码点单码"),
    MERGE_MINI(2, "小程序聚合码"),
    ;

    private Integer value;
    private String desc;

    QrTableCardCodeTypeEnum(Integer value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public Integer getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
