/*
 * Fetches every appliance label for the current store in pages of 500, merges the pages into one
 * response, and stores the merged list through the injected download service.
 */
package com.norrilio.controller.manager.data.download;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ApplianceLabelListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;

public class ApplianceLabelPageListDownloadTask extends AbsDownloadTask<ApplianceLabelListRsp> {

    public ApplianceLabelPageListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Autowired
    private IDataDownloadService mService;

    @Override
    protected ApplianceLabelListRsp doBackgroundStart() throws Throwable {
        ApplianceLabelListRsp result = new ApplianceLabelListRsp();
        // The merged response carries code 1 and starts with an empty list. Each page's own code
        // is checked in the loop, and this code is what the base class's success check sees.
        result.code = 1;
        result.data = Lists.newArrayList();
        ApplianceLabelListRsp rsp;
        int page = 1;
        do {
            rsp = Api.getApplianceLabelList(StoreCache.getStoreId(), page, 500);
            // Any failed page throws and aborts the whole download, so no partial list is saved;
            // the error reaches onError.
            if (ResultHelper.isFailed(rsp)) {
                throw MExceptionBuilder.buildException(rsp);
            }
            // Paging stops at the first null or empty page, so 1200 labels take pages 1 to 3 plus
            // a fourth request that comes back empty.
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
    protected void doBackgroundSuccess(ApplianceLabelListRsp data) throws Throwable {
        mService.saveApplianceLabelList(data.data);
    }

}
