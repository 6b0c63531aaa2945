/*
 * Downloads the device list for the current store, saves it and clears StoreDeviceCache. On the
 * main device it first finds this device's entry by devId. If that entry's wakeupType differs from
 * what StoreDeviceCache reports, PushManager is restarted with the new type; this check runs
 * before the save and the cache clear. After saving, a successful response is passed to
 * DeviceStopCheckManager.checkDeviceStop.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.controller.manager.push.PushManager;
import com.norrilio.model.dao.entity.StoreDevice;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.StoreDeviceListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.ui.manager.DeviceStopCheckManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.LogUtils;

public class StoreDeviceListDownloadTask extends AbsDownloadTask<StoreDeviceListRsp> {
    @Autowired
    private IDataDownloadService mService;

    public StoreDeviceListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected StoreDeviceListRsp doBackgroundStart() throws Throwable {
        return Api.getStoreDeviceListSync(StoreCache.getStoreId());
    }

    @Override
    protected void doBackgroundSuccess(StoreDeviceListRsp rsp) throws Throwable {
        if (StoreCache.isMainDevice() && rsp != null && !CheckUtils.isEmpty(rsp.data)) {
            // Looks up the element whose devId field equals this device's DeviceUtils.devId,
            // picking this device's own row out of the store list.
            StoreDevice device = CommUtils.getItem(rsp.data, "devId", DeviceUtils.devId);
            // A missing entry leaves push alone; stop is called before start so the running push
            // is replaced by one using the downloaded wakeupType.
            if ((device != null && !CheckUtils.isEquals(device.wakeupType, StoreDeviceCache.getWakeupTypeWithDefault(DeviceUtils.devId)))) {
                LogUtils.d("wakeupType diff, restart now.............");
                PushManager.getInstance().stop();
                PushManager.getInstance().start(device.wakeupType);
            }
        }

        mService.saveStoreDeviceList(rsp.data);
        StoreDeviceCache.clear();

        // The stop check runs only when ResultHelper reports success, while the save and cache
        // clear above run regardless.
        if (ResultHelper.isSuccess(rsp)) {
            DeviceStopCheckManager.getInstance().checkDeviceStop(rsp.data);
        }
    }
}
