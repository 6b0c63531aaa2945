/*
 * Refreshes chain privilege data for the current store through the data download service, then
 * clears ChainPrivilegeCache so that cached entries are dropped after the new list is saved.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.ChainPrivilegeCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.StoreChainPrivilegeListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class StoreChainPrivilegeListDownloadTask extends AbsDownloadTask<StoreChainPrivilegeListRsp> {
    @Autowired
    private IDataDownloadService mService;

    public StoreChainPrivilegeListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected StoreChainPrivilegeListRsp doBackgroundStart() throws Throwable {
        // For a store that is not part of a chain, no request is made. A locally built response
        // with only code set to 1 is returned instead, and its data field is what the save step
        // then receives.
        StoreChainPrivilegeListRsp rsp = new StoreChainPrivilegeListRsp();
        rsp.code = 1;
        if (!StoreCache.isChain()) {
            return rsp;
        }
        return Api.storeChainPrivilegeGetSync(StoreCache.getStoreId(), StoreCache.getChainId());
    }

    @Override
    protected void doBackgroundSuccess(StoreChainPrivilegeListRsp rsp) throws Throwable {
        mService.saveStoreChainPrivilegeList(rsp.data);
        ChainPrivilegeCache.clear();
    }
}
