/*
 * Downloads the store's subject list, saves the storeSub of its first element through the data
 * download service, then clears SubjectCache. An empty data list returns early, so neither the
 * save nor the cache clear happens.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.SubjectListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;

public class SubjectListDownloadTask extends AbsDownloadTask<SubjectListRsp> {
    @Autowired
    private IDataDownloadService mDownloadService;

    public SubjectListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected SubjectListRsp doBackgroundStart() throws Throwable {
        return Api.getSubjectListSync(StoreCache.getStoreId());
    }

    @Override
    protected void doBackgroundSuccess(SubjectListRsp rsp) throws Throwable {
        if (CheckUtils.isEmpty(rsp.data)) {
            return;
        }
        // Only the first element's storeSub is saved; any further elements in rsp.data are not
        // stored by this task.
        mDownloadService.saveSubjectList(rsp.data.get(0).storeSub);
        SubjectCache.clear();
    }
}
