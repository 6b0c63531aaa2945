/*
 * Describes one device row, with the @Id marker on the string devId. isEnabled and isMain are 0/1
 * ints rather than booleans. createTime is a String even though it holds a numeric timestamp, so
 * it must be parsed before any time arithmetic.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 设备表
 */
@DTable("StoreDevice")
public class StoreDevice {
    /** 设备ID **/
    @DField
    @Id
    public String devId;
    /** 设备名称 **/
    @DField
    public String devName;
    /**
     * 是否开启睡眠<br/>
     * 0：关闭，1：打开
     **/
    @DField
    public int isEnabled;
    /**
     * 是否主收银<br/>
     * 0：副收银，1：主收银
     **/
    @DField
    public int isMain;
    /** 设备号（手机上使用） **/
    @DField
    public int devNum;
    /** 创建时间、启用时间或禁用时间(秒级时间戳) **/
    @DField
    public String createTime;
    /** 时间类型 **/
    @DField
    public String wakeupType;

    @Override
    public String toString() {
        // Quotes devId, devName, createTime and wakeupType, and prints the int fields bare.
        return "StoreDevice{" +
                "devId='" + devId + '\'' +
                ", devName='" + devName + '\'' +
                ", isEnabled=" + isEnabled +
                ", isMain=" + isMain +
                ", devNum=" + devNum +
                ", createTime='" + createTime + '\'' +
                ", wakeupType='" + wakeupType + '\'' +
                '}';
    }

}
