/*
 * Measures wall-clock time between start and end with System.currentTimeMillis, logs type id, key
 * and elapsed time through LogUtils.e once the type's threshold is reached, and returns the time
 * to the caller.
 */
package com.norrilio.controller.manager.monitor;

import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.util.LogUtils;

/**
 * 耗时监控：start 与 end 之间的耗时达到监控类型的保存时长(MonitorEnum.getSaveTime)时，写入日志文件
 */
public class DeviceMonitor {

    private MonitorEnum mMonitorEnum;
    private String mKey;
    private long mStartTime;

    public DeviceMonitor(MonitorEnum monitorEnum, String key) {
        mMonitorEnum = monitorEnum;
        mKey = key;
    }

    public void start() {
        mStartTime = System.currentTimeMillis();
    }

    /**
     * 结束计时
     *
     * @return 耗时(毫秒)
     */
    public long end() {
        // start must run first: with mStartTime still 0 the result is the whole time since the
        // epoch.
        long timeConsume = System.currentTimeMillis() - mStartTime;
        if (mMonitorEnum != null && timeConsume >= mMonitorEnum.getSaveTime()) {
            LogUtils.e(String.format("monitor %s %s timeConsume:%sms", mMonitorEnum.getId(), mKey, timeConsume), true);
        }
        return timeConsume;
    }
}
