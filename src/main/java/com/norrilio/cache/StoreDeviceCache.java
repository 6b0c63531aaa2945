/*
 * Caches the store's device list and the current device in static fields, filling the list lazily
 * from the database in checkAndUpdate. Lookups go through getList, which returns a copy with
 * disabled devices removed, so the lookups cannot find disabled devices. getListForSetting keeps
 * every device and only reorders them. clear() resets both fields so that the next access reloads.
 */
package com.norrilio.cache;

import com.google.common.collect.Lists;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.WakeupTypeEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreDevice;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 门店设备缓存
 */

public class StoreDeviceCache {

    private static List<StoreDevice> mList;

    private static StoreDevice mCurrentDevice;

    /**
     * Resolved by matching DeviceUtils.devId among enabled devices only. If there is no match, the
     * field stays null, so the lookup repeats on every call and the method returns 0.
     */
    public static int currentDevNum() {
        if (mCurrentDevice == null) {
            mCurrentDevice = getDeviceById(DeviceUtils.devId);
        }
        return mCurrentDevice == null ? 0 : mCurrentDevice.devNum;
    }

    public static List<StoreDevice> getList() {
        checkAndUpdate();
        // Each call builds a fresh filtered copy, and mList itself is not changed.
        return filterDisableDevice(mList);
    }

    /**
     * Returns null when empty, otherwise a full copy with the current device first, then enabled
     * devices in stored order, then disabled ones. Example: [A disabled, B current, C] gives [B,
     * A, C] after the move, then [B, C, A]. The current device is never moved to the end, even if
     * it is disabled, because the loop skips it before the enabled check.
     */
    public static List<StoreDevice> getListForSetting() {
        checkAndUpdate();
        if (CheckUtils.isEmpty(mList)) {
            return null;
        }
        List<StoreDevice> devices = Lists.newArrayList(mList);
        List<StoreDevice> disabledDevices = new ArrayList<>();

        StoreDevice currentDevice = null;
        for (StoreDevice device : devices) {
            if (CheckUtils.isEquals(device.devId, DeviceUtils.devId)) {
                currentDevice = device;
                continue;
            }
            if (!BooleanEnum.toBoolean(device.isEnabled)) {
                disabledDevices.add(device);
            }
        }

        // 当前设备永远置顶
        if (currentDevice != null) {
            devices.remove(currentDevice);
            devices.add(0, currentDevice);
        }

        if (!CheckUtils.isEmpty(disabledDevices)) {
            devices.removeAll(disabledDevices);
            devices.addAll(disabledDevices);
        }
        return devices;
    }

    /**
     * devNums is searched as text for each enabled device's number in double quotes. For example,
     * devNum 3 matches ["1","3"], and the quotes stop it from matching "13". Returns null when
     * there are no enabled devices.
     */
    public static List<StoreDevice> getList(String devNums) {
        List<StoreDevice> devices = getList();
        if (CheckUtils.isEmpty(devices)) {
            return null;
        }
        List<StoreDevice> list = Lists.newArrayList();
        for (StoreDevice device : devices) {
            if (CheckUtils.contains(devNums, "\"" + device.devNum + "\"")) {
                list.add(device);
            }
        }
        return list;
    }

    public static String getNameById(String devId) {
        List<StoreDevice> devices = getList();
        if (CheckUtils.isEmpty(devices)) {
            return null;
        }
        for (StoreDevice device : devices) {
            if (CheckUtils.isEquals(device.devId, devId)) {
                return device.devName;
            }
        }
        return null;
    }

    /**
     * Compares the number as a string and returns "" instead of null when devices exist but none
     * matches.
     */
    public static String getNameByNum(String devNum) {
        List<StoreDevice> devices = getList();
        if (CheckUtils.isEmpty(devices)) {
            return null;
        }
        for (StoreDevice device : devices) {
            if (CheckUtils.isEquals(String.valueOf(device.devNum), devNum)) {
                return device.devName;
            }
        }
        return "";
    }

    public static StoreDevice getDeviceById(String devId) {
        List<StoreDevice> devices = getList();
        if (CheckUtils.isEmpty(devices)) {
            return null;
        }
        for (StoreDevice device : devices) {
            if (CheckUtils.isEquals(device.devId, devId)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Falls back to BAIDU_MQTT's id when the device is absent or disabled, or when its wakeupType
     * is empty.
     */
    public static String getWakeupTypeWithDefault(String devId) {
        StoreDevice storeDevice = getDeviceById(devId);
        if (storeDevice != null && !CheckUtils.isEmpty(storeDevice.wakeupType)) {
            return storeDevice.wakeupType;
        } else {
            return WakeupTypeEnum.BAIDU_MQTT.getId();
        }
    }

    /**
     * Returns the first device in stored order that is flagged both main and enabled.
     */
    public static StoreDevice getFirstEnableMainDevice() {
        List<StoreDevice> devices = getList();
        if (CheckUtils.isEmpty(devices)) {
            return null;
        }
        for (StoreDevice device : devices) {
            if (BooleanEnum.toBoolean(device.isMain) && BooleanEnum.toBoolean(device.isEnabled)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Returns the same reference for a null or empty input, and otherwise a new list without the
     * devices whose isEnabled maps to false.
     */
    private static List<StoreDevice> filterDisableDevice(List<StoreDevice> devices) {
        if (CheckUtils.isEmpty(devices)) {
            return devices;
        }
        List<StoreDevice> filterDevices = Lists.newArrayList(devices);
        List<StoreDevice> disabledDevices = Lists.newArrayList();
        for (StoreDevice device : filterDevices) {
            if (!BooleanEnum.toBoolean(device.isEnabled)) {
                disabledDevices.add(device);
            }
        }
        filterDevices.removeAll(disabledDevices);
        return filterDevices;
    }

    public static void clear() {
        mList = null;
        mCurrentDevice = null;
    }

    /**
     * MException is printed and swallowed, so mList stays null and the next access retries the
     * query.
     */
    private static void checkAndUpdate() {
        if (mList == null) {
            try {
                mList = DbUtils.queryList(StoreDevice.class);
            } catch (MException e) {
                e.printStackTrace();
            }
        }
    }
}
