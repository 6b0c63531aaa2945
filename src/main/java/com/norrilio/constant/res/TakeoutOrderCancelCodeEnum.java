/*
 * Numeric cancel codes for takeout orders, each with a fixed description. DEFAULT (0) is the
 * not-cancelled case and OTHER uses 100, so the values are not contiguous and must not be treated
 * as ordinals.
 */
package com.norrilio.constant.res;

public enum TakeoutOrderCancelCodeEnum {
    DEFAULT(0, "未取消"),
    MERCHANT_CANCEL(1, "商家取消"),
    SYSTEM_CANCEL(2, "系统取消"),
    USER_CANCEL(3, "用户取消"),
    OTHER(100, "其他原因取消");

    private Integer value;

    private String description;

    TakeoutOrderCancelCodeEnum(Integer value, String description) {
        this.value = value;
        this.description = description;
    }

    public Integer getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
