/*
 * Keeps one generated device id in a JSON file under the SD card path and reads it back on each
 * request. createDeviceId returns the stored id if there is one. Otherwise it builds a new id as
 * "a-" plus an MD5 of the platform device id, the store id, the current time and 8 random
 * characters. It saves the new id and updates DeviceUtils with the generated id when the save
 * succeeds, or with the platform id when it fails.
 */
package com.norrilio.controller.manager;

import android.content.Context;

import com.norrilio.controller.entity.DeviceIdInfo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.RandomUtils;
import com.norrilio.util.SdUtils;
import com.norrilio.util.TimeUtils;

public class DeviceIdManager {

    private static final DeviceIdManager mInstance = new DeviceIdManager();
    private String mPath;
    private static final String BASE_INFO_PATH = "norrilio/deviceId.json";
    private static final String DEVICE_ID_PREFIX = "a-";

    public static DeviceIdManager getInstance() {
        return mInstance;
    }

    private DeviceIdManager() {
        // The relative path is appended directly, so getSDCardPath must end with a separator.
        mPath = SdUtils.getSDCardPath() + BASE_INFO_PATH;
    }

    public String getDeviceId() {
        // The file is read on every call; nothing is cached in memory.
        DeviceIdInfo deviceIdInfo = getInfo();
        LogUtils.d("-----getDeviceId:"+deviceIdInfo);
        if (deviceIdInfo == null || CheckUtils.isEmpty(deviceIdInfo.deviceId)) {
            return null;
        }
        return deviceIdInfo.deviceId;
    }

    public String createDeviceId(Context context, int storeId) {
        String result = getDeviceId();
        // An existing stored id always wins, so storeId only affects the first id ever created on
        // the device.
        if (!CheckUtils.isEmpty(result)) return result;
        String srcDeviceId = DeviceUtils.getDevId(context) + storeId + TimeUtils.nowLong() + RandomUtils.generateString(8);
        result = DEVICE_ID_PREFIX + EncryptUtils.md5(srcDeviceId);
        LogUtils.d("-----createDeviceId srcDeviceId:"+srcDeviceId+"  realDeviceId:"+result);
        DeviceIdInfo deviceIdInfo = new DeviceIdInfo();
        deviceIdInfo.deviceId = result;
        boolean isSave = saveInfo(deviceIdInfo);
        if (isSave) {
            DeviceUtils.updateDevId(result);
        } else {
            // Even after a failed save the generated id is still returned. Because it wasn't
            // persisted, the next call generates a different one.
            DeviceUtils.updateDevId(DeviceUtils.getDevId(context)); // reset
        }
        return result;
    }

    private boolean saveInfo(DeviceIdInfo deviceIdInfo) {
        if (deviceIdInfo == null) {
            return false;
        }
        try {
            String content = JsonUtils.to(deviceIdInfo);
            FileUtils.createFile(mPath, true);
            // The false flag is passed to writeFile; the whole file holds just this one JSON
            // object.
            FileUtils.writeFile(mPath, content, false);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private DeviceIdInfo getInfo() {
        try {
            StringBuilder content = FileUtils.readFile(mPath);
            // A missing or empty file, or any read or parse exception, is treated as having no
            // stored id.
            if (content == null || CheckUtils.isEmpty(content.toString())) {
                return null;
            }
            return JsonUtils.from(content.toString(), DeviceIdInfo.class);
        } catch (Exception e) {
            return null;
        }
    }


}
