/*
 * Defines the monitoring categories, each with a string id, an integer type from 1 to 5 and a
 * saveTime value. EVENT uses 0 for saveTime.
 */
package com.norrilio.constant.res;

/**
 * 功能: 监控枚举实体
 */

public enum  MonitorEnum {

    UI("ui", 1, 5000),
    BUSINESS("business", 2, 1000),
    HTTP("http", 3, 2000),
    DAO("dao", 4, 1000),
    EVENT("event", 5, 0);
    ;

    private String id;
    private int type;
    private long saveTime;

    MonitorEnum(String id, int type, long saveTime) {
        this.id = id;
        this.type = type;
        this.saveTime = saveTime;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public long getSaveTime() {
        return saveTime;
    }

}
