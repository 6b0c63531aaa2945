/*
 * Detects that this device has been disabled and opens a hint page for it. Detection comes from
 * two sources: the store's device list, checked only for multi-main-device stores, or an HTTP
 * result carrying code 100100, which also stops push. reset wipes local state by stopping
 * startup-managed work, then clearing shared preferences, the in-memory caches, the database and
 * stored store images.
 */
package com.norrilio.ui.manager;

import android.content.Intent;

import com.norrilio.MyApp;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CloudPrinterCache;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.cache.MemberLevelCache;
import com.norrilio.cache.MemberRechargeRuleCache;
import com.norrilio.cache.NetworkStateCache;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.cache.TakeoutConfigCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.manager.StartUpManager;
import com.norrilio.controller.manager.StoreImageManager;
import com.norrilio.controller.manager.push.PushManager;
import com.norrilio.model.dao.db.DbCreator;
import com.norrilio.model.dao.entity.StoreDevice;
import com.norrilio.model.http.Result;
import com.norrilio.ui.activity.DeviceStopHintActivity;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.SPUtils;

import java.util.List;

/**
 *  设备停用检查管理，设备启用检查
 */
public class DeviceStopCheckManager {
    /**
     * Result code that marks this device as disabled; see checkDeviceStop(Result).
     */
    public static final int CODE_DEVICE_STOP = 100100;

    private static final DeviceStopCheckManager mInstance = new DeviceStopCheckManager();

    @Autowired
    private DeviceStopCheckManager() {
    }

    public static DeviceStopCheckManager getInstance() {
        return mInstance;
    }

    // 主设备设备停用检查
    public void checkDeviceStop(List<StoreDevice> list) {
        // Stores that are not multi-main-device return here without any check.
        if (!StoreCache.isMultiMainDevice()) {
            return;
        }

        // Finds the entry whose devId matches this device; a missing entry counts as disabled just
        // like one whose isEnabled is false.
        StoreDevice mainDevice = CommUtils.getItem(list, "devId", DeviceUtils.devId);
        if (mainDevice != null
                && BooleanEnum.toBoolean(mainDevice.isEnabled)) { // 启用
            return;
        }
        startDeviceStopHintActivity();
    }

    public void checkDeviceStop() {
    }

    // 收银设备设备停用要及时检查
    public void checkDeviceStop(Result result) {
        // A null result is ignored; any code other than CODE_DEVICE_STOP does nothing.
        if (result == null) {
            return;
        }

        if (result.code == CODE_DEVICE_STOP) {
            // Push is stopped before the hint page opens, so it does not keep running once the
            // device is reported disabled.
            PushManager.getInstance().stop();
            startDeviceStopHintActivity();
        }
    }

    public void reset() {
        // Startup-managed work is stopped first, and only then are preferences, caches and the
        // database cleared.
        StartUpManager.getInstance().stopByDeviceStop();

        SPUtils.clear(MyApp.getInstance());

        // cache
        CloudPrinterCache.clear();
        CommonConfigCache.clear();
        MemberConfigCache.clear();
        MemberLevelCache.clear();
        MemberRechargeRuleCache.clear();
        NetworkStateCache.clear();
        PrinterCache.clear();
        QrOrderConfigCache.clear();
        StoreCache.clear();
        SubjectCache.clear();
        TakeoutConfigCache.clear();
        StoreValueAddedServiceCache.clear();

        // The database reset comes after the caches are cleared, followed by removal of the stored
        // store images.
        DbCreator.resetDb();
        StoreImageManager.getInstance().clear();
    }

    private void startDeviceStopHintActivity() {
        // Launched from the application context, hence FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(MyApp.getInstance(), DeviceStopHintActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.getInstance().startActivity(intent);
    }
}
