/*
 * Downloads system label print templates for the current store page by page and saves them. The
 * queryAll flag drives both steps. When it is true, no last-update time is sent, and the same flag
 * goes to the save call. When it is false, the last-update time of SystemLabelPrintTemplate rows
 * is read once and sent with every page.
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
import com.norrilio.model.http.entity.SystemLabelTemplateListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;

/**
 * 系统标签模板
 */
public class SystemLabelTemplatePageListDownloadTask extends AbsDownloadTask<SystemLabelTemplateListRsp> {

    @Autowired
    private IDataDownloadService mMenuService;
    /**
     * Fixed at construction and read both when fetching and when saving, so one task always
     * fetches and saves in the same mode.
     */
    private boolean mQueryAll;

    public SystemLabelTemplatePageListDownloadTask(OnDataDownloadTaskListener listener, boolean queryAll) {
        super(listener);
        mQueryAll = queryAll;
    }

    @Override
    protected void doBackgroundSuccess(SystemLabelTemplateListRsp systemLabelTemplateListRsp) throws Throwable {
        mMenuService.saveSystemLabelTemplateList(systemLabelTemplateListRsp.data, mQueryAll);
    }

    @Override
    protected SystemLabelTemplateListRsp doBackgroundStart() throws Throwable {
        String lastUpdateTime = mQueryAll ? null : DbUtils.getLastUpdateTime(SystemLabelPrintTemplate.class);
        SystemLabelTemplateListRsp rsp = new SystemLabelTemplateListRsp();
        rsp.code = 1;
        rsp.data = Lists.newArrayList();
        // Pages start at 1 with 100 records each, and the second request argument is always null.
        // Only a null or empty page stops the loop. A failed page throws and discards the pages
        // gathered so far.
        int startpage = 1;
        // fetch page by page until an empty page is returned
        while (true) {
            SystemLabelTemplateListRsp r = Api.getSystemLabelTemplateList(StoreCache.getStoreId(), null, startpage, 100, lastUpdateTime);
            if (ResultHelper.isFailed(r)) {
                throw MExceptionBuilder.buildException(r);
            }
            if (r.data == null) {
                break;
            }

            if (CheckUtils.isEmpty(r.data)) {
                break;
            }
            // Pages are appended in request order, so the saved list keeps the server's page
            // order.
            rsp.data.addAll(r.data);
            startpage ++;
        }

        return rsp;
    }

}
