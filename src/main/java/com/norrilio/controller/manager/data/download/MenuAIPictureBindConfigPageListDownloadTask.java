/*
 * Downloads the AI picture bind configs for the cached store id page by page, merges every page
 * into one response, and saves the merged list through the injected download service. Paging
 * happens entirely in doBackgroundStart, and doBackgroundSuccess receives only the combined
 * result.
 */
package com.norrilio.controller.manager.data.download;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuAIPictureBindConfigListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;

/**
 * AI图片绑定配置
 */
public class MenuAIPictureBindConfigPageListDownloadTask extends AbsDownloadTask<MenuAIPictureBindConfigListRsp> {

    @Autowired
    private IDataDownloadService mService;

    public MenuAIPictureBindConfigPageListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(MenuAIPictureBindConfigListRsp rsp) throws Throwable {
        mService.saveAIPictureBindConfigList(rsp.data);
    }

    @Override
    protected MenuAIPictureBindConfigListRsp doBackgroundStart() throws Throwable {
        int page = 1;
        // The merged response is built locally with code 1 and an empty list, so it reads as a
        // success even when the server returns no records.
        MenuAIPictureBindConfigListRsp data = new MenuAIPictureBindConfigListRsp();
        data.code = 1;
        data.data = Lists.newArrayList();
        while (true) {
            MenuAIPictureBindConfigListRsp rsp = Api.getAIPictureList(StoreCache.getStoreId(), page, 500);
            // A failed page throws at once, and records gathered from earlier pages are dropped
            // with the local result.
            if (ResultHelper.isFailed(rsp)) {
                throw MExceptionBuilder.buildException(rsp);
            }
            // Only an empty page ends the loop. With 1200 records, pages 1 to 3 return 500, 500
            // and 200, and page 4 comes back empty, so four requests are made and 1200 records are
            // merged.
            if (rsp.data != null && !CheckUtils.isEmpty(rsp.data)) {
                data.data.addAll(rsp.data);
                page++;
            } else {
                break;
            }
        }
        return data;
    }
}
