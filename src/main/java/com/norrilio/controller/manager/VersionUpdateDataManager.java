/*
 * Records the app version seen on the previous launch. On each start it compares the stored
 * LAST_VERSION with DeviceUtils.appVersionCode. When they differ, the old value is moved to
 * PREV_VERSION and the current code becomes LAST_VERSION.
 */
package com.norrilio.controller.manager;

import com.norrilio.MyApp;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SPUtils;

/**
 * description: 版本号更新版本管理
 */
public class VersionUpdateDataManager {

    private static final VersionUpdateDataManager mInstance = new VersionUpdateDataManager();

    public static VersionUpdateDataManager getInstance() {
        return mInstance;
    }

    private VersionUpdateDataManager() {
    }

    public void start() {
        int prevVersion = SPUtils.getInt(MyApp.getInstance(), "PREV_VERSION");
        int lastVersion = SPUtils.getInt(MyApp.getInstance(), "LAST_VERSION");
        LogUtils.d("prevVersion:" + prevVersion + "  lastVersion:" + lastVersion);
        // Same version means nothing to record. For example, with LAST_VERSION 12 and code 13,
        // PREV_VERSION becomes 12 and LAST_VERSION becomes 13, and later launches of 13 stop here.
        if (lastVersion == DeviceUtils.appVersionCode) {
            return;
        }
        SPUtils.putInt(MyApp.getInstance(), "PREV_VERSION", lastVersion);
        SPUtils.putInt(MyApp.getInstance(), "LAST_VERSION", DeviceUtils.appVersionCode);
    }

}
