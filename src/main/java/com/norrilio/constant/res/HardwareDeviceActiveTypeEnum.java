/*
 * Pairs each device or store activation event with a string id and a description; both are fixed
 * in code and returned as declared, not looked up as string resources.
 */
package com.norrilio.constant.res;

public enum HardwareDeviceActiveTypeEnum {

    DEVICE_INIT("deviceInit", "设备初始化"),
    DEVICE_LOGIN("deviceLogin", "设备登录"),
    STORE_CREATE("storeCreate", "店铺创建"),
    STORE_LOGIN("storeLogin", "店铺登录"),
    ;

    private String id;
    private String desc;

    HardwareDeviceActiveTypeEnum(String id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public String getId() {
        return this.id;
    }

    public String getDesc() {
        return this.desc;
    }
}
