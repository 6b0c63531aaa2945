/*
 * Downloads the whole appliance list for the current store in pages of 500, gathers them into a
 * single response with code 1, and saves the combined list through the injected download service.
 */
package com.norrilio.controller.manager.data.download;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ApplianceListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;

public class AppliancePageListDownloadTask extends AbsDownloadTask<ApplianceListRsp> {

    public AppliancePageListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Autowired
    private IDataDownloadService mService;

    @Override
    protected ApplianceListRsp doBackgroundStart() throws Throwable {
        ApplianceListRsp result = new ApplianceListRsp();
        result.code = 1;
        result.data = Lists.newArrayList();
        ApplianceListRsp rsp;
        int page = 1;
        do {
            rsp = Api.getApplianceList(StoreCache.getStoreId(), page, 500);
            // A failed page throws, so the base class's onError reports it and no partial list
            // reaches the service.
            if (ResultHelper.isFailed(rsp)) {
                throw MExceptionBuilder.buildException(rsp);
            }
            // A null or empty page ends the loop; with exactly 500 appliances, page 2 comes back
            // empty and stops it.
            if (rsp.data != null && !CheckUtils.isEmpty(rsp.data)) {
                result.data.addAll(rsp.data);
                page++;
            } else {
                break;
            }
        } while (true);

        return result;
    }

    @Override
    protected void doBackgroundSuccess(ApplianceListRsp data) throws Throwable {
        mService.saveApplianceList(data.data);
    }
}
