/*
 * Decides whether the current device should handle takeout orders, QR dish orders, their
 * auto-confirmation, and QR card pay results. Every check follows the same order. Outside
 * multi-main-device mode the answer is yes. Next, the device number, as a string, must be in the
 * configured device list or match the configured device. If that setting is empty, the first
 * enabled main device handles the duty, so exactly one device takes over by default.
 */
package com.norrilio.controller.manager;

import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.cache.TakeoutConfigCache;
import com.norrilio.model.dao.entity.StoreDevice;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;

import java.util.List;

public class MultiDeviceManager {
    private static final MultiDeviceManager mInstance = new MultiDeviceManager();

    private MultiDeviceManager() {

    }

    public static MultiDeviceManager getInstance() {
        return mInstance;
    }

    /**
     * Takeout orders go to every device listed in the push array. If the array is empty, only the
     * first enabled main device receives them.
     */
    public boolean canReceiveTakeoutOrder() {
        if (!StoreCache.isMultiMainDevice()) return true;

        String devNum = String.valueOf(StoreDeviceCache.currentDevNum());
        if (CheckUtils.contains(TakeoutConfigCache.getPushDeviceArray(), devNum)) return true;

        StoreDevice firstEnableMainDevice = StoreDeviceCache.getFirstEnableMainDevice();
        // A non-empty push array that omits this device returns false, even when this is the first
        // enabled main device.
        if (CheckUtils.isEmpty(TakeoutConfigCache.getPushDeviceArray()) && firstEnableMainDevice != null && firstEnableMainDevice.devNum == StoreDeviceCache.currentDevNum()) {
            return true;
        }
        return false;
    }

    /**
     * Auto-confirm must be switched on in the takeout config before device selection applies. One
     * configured device, or the first enabled main device when that setting is empty, confirms.
     */
    public boolean canAutoConfirmTakeoutOrder() {
        if (!TakeoutConfigCache.autoConfirm()) {
            LogUtils.d("not open auto confirm...");
            return false;
        }

        if (!StoreCache.isMultiMainDevice()) return true;
        String devNum = String.valueOf(StoreDeviceCache.currentDevNum());
        if (CheckUtils.isEquals(TakeoutConfigCache.getAutoConfirmDevice(), devNum)) return true;

        StoreDevice firstEnableMainDevice = StoreDeviceCache.getFirstEnableMainDevice();
        if (CheckUtils.isEmpty(TakeoutConfigCache.getAutoConfirmDevice()) && firstEnableMainDevice != null && firstEnableMainDevice.devNum == StoreDeviceCache.currentDevNum()) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as takeout auto-confirm, but it reads the QR order config.
     */
    public boolean canAutoConfirmQrDishesOrder() {
        if (!QrOrderConfigCache.autoConfirm()) {
            LogUtils.d("not open auto confirm...");
            return false;
        }

        if (!StoreCache.isMultiMainDevice()) return true;
        String devNum = String.valueOf(StoreDeviceCache.currentDevNum());
        if (CheckUtils.isEquals(QrOrderConfigCache.getAutoConfirmDevice(), devNum)) return true;

        StoreDevice firstEnableMainDevice = StoreDeviceCache.getFirstEnableMainDevice();
        if (CheckUtils.isEmpty(QrOrderConfigCache.getAutoConfirmDevice()) && firstEnableMainDevice != null && firstEnableMainDevice.devNum == StoreDeviceCache.currentDevNum()) {
            return true;
        }
        return false;
    }

    /**
     * Differs from the other checks in one step: if the device list is empty or has at most one
     * device, this device accepts QR dish orders even when it is absent from the push array.
     */
    public boolean canReceiveQrDishesOrder() {
        if (!StoreCache.isMultiMainDevice()) return true;

        String devNum = String.valueOf(StoreDeviceCache.currentDevNum());
        if (CheckUtils.contains(QrOrderConfigCache.getPushDeviceArray(), devNum)) return true;

        List<StoreDevice> storeDevices = StoreDeviceCache.getList();
        if (CheckUtils.isEmpty(storeDevices) || storeDevices.size() <= 1) {
            return true;
        }

        StoreDevice firstEnableMainDevice = StoreDeviceCache.getFirstEnableMainDevice();
        if (CheckUtils.isEmpty(QrOrderConfigCache.getPushDeviceArray()) && firstEnableMainDevice != null && firstEnableMainDevice.devNum == StoreDeviceCache.currentDevNum()) {
            return true;
        }
        return false;
    }

    /**
     * The configured speech device announces QR card pay results. When that setting is empty, the
     * first enabled main device does.
     */
    public boolean canReceiveQrCardPayResult() {
        if (!StoreCache.isMultiMainDevice()) return true;

        String devNum = String.valueOf(StoreDeviceCache.currentDevNum());
        if (CheckUtils.isEquals(CommonConfigCache.getQrCardPaySpeechDevice(), devNum)) return true;

        StoreDevice firstEnableMainDevice = StoreDeviceCache.getFirstEnableMainDevice();
        if (CheckUtils.isEmpty(CommonConfigCache.getQrCardPaySpeechDevice()) && firstEnableMainDevice != null && firstEnableMainDevice.devNum == StoreDeviceCache.currentDevNum()) {
            return true;
        }
        return false;
    }

}
