/*
 * Product types that a value-added service trial can ask for, as Integer 0 or 1 with a
 * description.
 */
package com.norrilio.constant.res;

/**
 * ValueAddedServiceProductTypeEnum 增值服务产品类型枚举类(试用请求的 productType)
 */
public enum ValueAddedServiceProductTypeEnum {

    /**
     * 默认：扫码点餐
     */
    QR_DISHES(0, "扫码点餐"),
    SMALL_MALL(1, "小商城"),
    ;

    private Integer value;
    private String desc;

    ValueAddedServiceProductTypeEnum(Integer value, String desc) {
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
