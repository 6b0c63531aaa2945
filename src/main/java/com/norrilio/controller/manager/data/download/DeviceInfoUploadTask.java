/*
 * Reports this device's store id, device id, local IP, app version code, model and serial number
 * to the server, then refreshes the saved main cashier IP from the success hook. The local IP is
 * read twice, once for the upload and again inside the check, so the two reads can differ if the
 * network changes in between.
 */
package com.norrilio.controller.manager.data.download;

import android.os.Build;

import com.norrilio.aop.annotation.MainCashier;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.SystemUtils;

public class DeviceInfoUploadTask extends AbsDownloadTask<Result> {

    public DeviceInfoUploadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected Result doBackgroundStart() throws Throwable {
        return Api.uploadDeviceInfoSync(StoreCache.getStoreId(), DeviceUtils.devId, SystemUtils.getLocalIp(), DeviceUtils.appVersionCode,
                null, Build.MODEL, 0, DeviceUtils.deviceSn);
    }

    @Override
    protected void doBackgroundSuccess(Result rsp) throws Throwable {
        // The response is not read here; the only work done on success is the IP check.
        checkMainCashierIP();
    }

    // 主收银机上检查本机IP, 与已保存的主收银IP不一致时更新
    @MainCashier
    private void checkMainCashierIP() {
        String localIp = SystemUtils.getLocalIp();
        String currentMainDevIp = StoreCache.getMainDevIp();
        // Stops without saving when no local IP is found, when it already equals the cached main
        // device IP, or when the cached business type is 0.
        if (CheckUtils.isEmpty(localIp) || CheckUtils.isEquals(localIp, currentMainDevIp) || StoreCache.getBusinessType() == 0) {
            return;
        }
        // 存储本地店铺信息
        try {
            Store store = StoreCache.getStore();
            // 修改最新的ip
            store.mainDevIp = localIp;
            // 保存到数据库
            DbUtils.insertOrUpdate(store);
        } catch (Exception e) {
            // Any exception, including a NullPointerException when no store is cached, is printed
            // and not rethrown, so doBackgroundSuccess still returns normally.
            e.printStackTrace();
        }
    }
}
