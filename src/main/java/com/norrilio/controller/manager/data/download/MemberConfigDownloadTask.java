/*
 * Fetches the member configuration for the cached store id, saves it through the injected download
 * service, and then clears the in-memory member config cache. The save comes before the clear, so
 * any exception from saving leaves the cache untouched.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.MemberConfigRsp;
import com.norrilio.model.service.IDataDownloadService;

/**
 * 会员配置设置
 *
 */
public class MemberConfigDownloadTask extends AbsDownloadTask<MemberConfigRsp> {

    @Autowired
    private IDataDownloadService mService;

    public MemberConfigDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(MemberConfigRsp rsp) throws Throwable {
        mService.saveMemberConfig(rsp.data);
        // Runs only after saveMemberConfig returns; if the save throws, MemberConfigCache is left
        // as it was.
        MemberConfigCache.clear();
    }

    @Override
    protected MemberConfigRsp doBackgroundStart() throws Throwable {
        return Api.queryMemberConfigSync(StoreCache.getStoreId());
    }
}
