/*
 * Collects every page of store label templates into one response and saves the combined list
 * through the data download service. Pages of 100 are requested from index 1 upward until one
 * comes back empty; a failed page throws at once, so no combined response is returned. The
 * queryAll flag chooses whether the last local update time limits the request, and it is passed on
 * to the save.
 */
package com.norrilio.controller.manager.data.download;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.SystemLabelPrintTemplate;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.StoreLabelTemplateListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;

public class StoreLabelTemplatePageListDownloadTask extends AbsDownloadTask<StoreLabelTemplateListRsp> {
    @Autowired
    private IDataDownloadService mMenuService;
    private boolean mQueryAll;

    public StoreLabelTemplatePageListDownloadTask(OnDataDownloadTaskListener listener, boolean queryAll) {
        super(listener);
        mQueryAll = queryAll;
    }

    @Override
    protected StoreLabelTemplateListRsp doBackgroundStart() throws Throwable {
        // The combined response starts with code 1 and an empty list, so a download whose first
        // page is empty still returns a response and saves an empty list.
        StoreLabelTemplateListRsp rsp = new StoreLabelTemplateListRsp();
        rsp.code = 1;
        rsp.data = Lists.newArrayList();
        final int pageSize = 100;
        int pageIndex = 1;
        String lastUpdateTime = mQueryAll ? null : DbUtils.getLastUpdateTime(SystemLabelPrintTemplate.class);
        while (true) {
            // pageIndex++ sends the current index and then advances it, so requests go out for
            // pages 1, 2, 3 and so on, each asking for 100 entries.
            StoreLabelTemplateListRsp pageRsp = Api.getStoreLabelTemplateList(StoreCache.getStoreId(), pageIndex++, pageSize, lastUpdateTime);
            if (ResultHelper.isFailed(pageRsp)) {
                throw MExceptionBuilder.buildException(pageRsp);
            }
            // Only an empty page ends the loop, not a short one: 230 templates arrive as pages of
            // 100, 100 and 30, and the fourth request returns empty and stops it.
            if (pageRsp.data == null || CheckUtils.isEmpty(pageRsp.data)) {
                break;
            }

            rsp.data.addAll(pageRsp.data);
        }

        return rsp;
    }

    @Override
    protected void doBackgroundSuccess(StoreLabelTemplateListRsp rsp) throws Throwable {
        mMenuService.saveStoreLabelTemplateList(rsp.data, mQueryAll);
    }
}
