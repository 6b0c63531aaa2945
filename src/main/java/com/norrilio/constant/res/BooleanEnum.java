/*
 * Converts between Java booleans and their 0/1 integer form.
 */
package com.norrilio.constant.res;

/**
 * BooleanEnum 用0或1表示是否的枚举类
 */
public enum BooleanEnum {
    TRUE(true, 1),
    FALSE(false, 0),
    ;

    private boolean falg;
    private int value;

    BooleanEnum(boolean falg, int value) {
        this.falg = falg;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static int toInt(boolean falg) {
        return falg ? TRUE.value : FALSE.value;
    }

    /**
     * Only 1 maps to true; 0, 2 and -1 all give false.
     */
    public static boolean toBoolean(int value) {
        return value == TRUE.value ? TRUE.falg : FALSE.falg;
    }

    /**
     * A null Integer gives false, as does any value other than 1.
     */
    public static boolean toBoolean(Integer value) {
        return value != null && value.intValue() == TRUE.value ? TRUE.falg : FALSE.falg;
    }

    /**
     * Null is treated as false instead of being unboxed.
     */
    public static boolean toBoolean(Boolean value) {
        return value != null && value;
    }
}
