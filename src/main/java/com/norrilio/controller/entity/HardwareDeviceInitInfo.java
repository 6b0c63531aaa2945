package com.norrilio.controller.entity;

/**
 * Factory record of one device; factoryTime stays an unparsed string.
 */
public class HardwareDeviceInitInfo {
    /**
     * 出厂时间
     * */
    public String factoryTime;
    /**
     * 上传状态 0:未上传 1:已上传
     * */
    public int uploadState;
    /**
     * 设备SN码
     * */
    public String deviceSn;

    /**
     * 设备型号
     * */
    public String deviceModel;
}
