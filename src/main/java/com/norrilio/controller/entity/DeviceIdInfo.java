/*
 * Wraps one device identifier string, with a toString that shows the value in quotes.
 */
package com.norrilio.controller.entity;

public class DeviceIdInfo {
    /**
     * 设备ID
     * */
    public String deviceId;

    @Override
    public String toString() {
        return "DeviceIdInfo{" +
                "deviceId='" + deviceId + '\'' +
                '}';
    }
}
