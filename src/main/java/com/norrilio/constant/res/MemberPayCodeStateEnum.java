/*
 * Maps a member pay code state to its stored int, 0 or 1, and a description shown to the user.
 */
package com.norrilio.constant.res;

/**
 * MemberPayCodeStateEnum 会员付款码状态枚举类：只有 NONE 的付款码可以使用
 */
public enum MemberPayCodeStateEnum {

    NONE(0, "正常"),
    INVALID(1, "已失效"),
    ;

    private int value;
    private String desc;

    MemberPayCodeStateEnum(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
