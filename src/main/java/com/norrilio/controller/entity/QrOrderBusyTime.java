/*
 * Holds one busy-period entry as a start and end string pair; nothing here parses, orders or
 * validates the two values.
 */
package com.norrilio.controller.entity;

/**
 * des: 扫码点单繁忙时段SettingBusy里的一个key value处理
 */
public class QrOrderBusyTime {
    /***
     * 开始时间
     */
    public String start;
    /**
     * 结束时间
     */
    public String end;

    @Override
    public String toString() {
        return "QrOrderBusyTime{" +
                "start='" + start + '\'' +
                ", end='" + end + '\'' +
                '}';
    }
}
