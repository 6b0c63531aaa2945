/*
 * Requests the store's user position list in doBackgroundStart and, once the base class reports
 * success, stores the reply's data through the injected download service. The store id from
 * StoreCache is the only request parameter.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.UserPositionListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class UserPositionDownloadTask extends AbsDownloadTask<UserPositionListRsp> {
    @Autowired
    private IDataDownloadService mDataDownloadService;

    public UserPositionDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(UserPositionListRsp rsp) throws Throwable {
        mDataDownloadService.saveUserPosition(rsp.data);
    }

    @Override
    protected UserPositionListRsp doBackgroundStart() throws Throwable {
        return Api.getUserPositionList(StoreCache.getStoreId());
    }
}
