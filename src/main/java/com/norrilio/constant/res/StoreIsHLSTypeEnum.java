/*
 * Store version types keyed by a boxed Integer 0, 1 or 2 with a description; since getValue is
 * boxed, compare it with equals.
 */
package com.norrilio.constant.res;

/**
 * StoreIsHLSTypeEnum 门店版本类型枚举类(Store.isHLS)
 */
public enum StoreIsHLSTypeEnum {

    DEFAULT(0, "当前版本"),
    /**
     * 白名单门店，不提示云存储续费
     */
    WHITE(1, "白名单"),
    /**
     * 需要提示云存储续费的门店
     */
    CLOUD_STORAGE_RENEW(2, "云存储续费"),
    ;

    private Integer value;
    private String desc;

    StoreIsHLSTypeEnum(Integer value, String desc) {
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
