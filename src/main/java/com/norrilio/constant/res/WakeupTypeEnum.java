/*
 * Lists the wake-up channel identifiers; each constant's id and name are the same string, and
 * getNameById maps an id back to that name or to "" when no constant matches.
 */
package com.norrilio.constant.res;

import com.norrilio.util.CheckUtils;

/**
 * 唤醒方式枚举
 */

public enum WakeupTypeEnum {

    WEBSOCKET("websocket", "websocket"),
    BAIDU_MQTT("baiduMQTT", "baiduMQTT"),
    BAIDU_MQTT2("baiduMQTT2", "baiduMQTT2");


    private String id;
    private String desc;


    WakeupTypeEnum(String id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return desc;
    }

    public static String getNameById(String id) {
        for (WakeupTypeEnum wakeupType : values()) {
            if (CheckUtils.isEquals(wakeupType.id, id)) {
                return wakeupType.getName();
            }
        }
        return "";
    }

}
