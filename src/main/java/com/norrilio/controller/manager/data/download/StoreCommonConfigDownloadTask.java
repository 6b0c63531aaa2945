/*
 * Fetches the store's common configuration as a JSON string, parses it into StoreCommonConfig and
 * saves it through the config service. Before saving, and only on the main device, a weight scale
 * switch that differs from the cached value triggers UsbSerialManager.accessGuestDisplay.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.service.IConfigService;
import com.norrilio.support.usb.UsbSerialManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;

public class StoreCommonConfigDownloadTask extends AbsDownloadTask<StringRsp> {
    @Autowired
    private IConfigService mConfigService;

    public StoreCommonConfigDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected StringRsp doBackgroundStart() throws Throwable {
        return Api.getStoreCommonConfig(StoreCache.getStoreId());
    }

    @Override
    protected void doBackgroundSuccess(StringRsp rsp) throws Throwable {
        if (CheckUtils.isEmpty(rsp.data)) {
            return;
        }

        // A parse result of null skips the whole save; an empty string has already returned above.
        StoreCommonConfig config = JsonUtils.from(rsp.data, StoreCommonConfig.class);
        if (config != null) {

            if (StoreCache.isMainDevice()) {
                // The comparison reads CommonConfigCache before saveCommonConfig runs below, so it
                // compares the value held before this download with the downloaded one.
                if (CommonConfigCache.weightScaleSwitch() != config.weightScaleSwitch) {
                    UsbSerialManager.getInstance().accessGuestDisplay();
                }
            }

            config.upload = 1;
            mConfigService.saveCommonConfig(config);
        }
    }
}
