/*
 * Downloads this device's store information by store id and device id and saves it through the
 * data download service. A response whose data is missing or carries storeId 0 throws the
 * DEVICE_INFO_NULL exception instead of being saved.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.DeviceInfoRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.DeviceUtils;

public class StoreDownloadTask extends AbsDownloadTask<DeviceInfoRsp> {

    @Autowired
    private IDataDownloadService mStoreService;

    public StoreDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected DeviceInfoRsp doBackgroundStart() throws Throwable {
        return Api.getDeviceInfoSync(StoreCache.getStoreId(), DeviceUtils.devId);
    }

    @Override
    protected void doBackgroundSuccess(DeviceInfoRsp rsp) throws Throwable {
        // Data is checked for null before storeId is read, so a missing body throws the same
        // DEVICE_INFO_NULL exception as a zero store id rather than a NullPointerException.
        if (rsp.data == null || rsp.data.storeId == 0) {
            throw MExceptionBuilder.buildException(MExceptionEnum.DEVICE_INFO_NULL);
        }
        mStoreService.saveStore(rsp.data);
    }
}
