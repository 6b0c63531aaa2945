/*
 * Loads the store's user privilege list with a synchronous request made from the background step.
 * It then writes the reply's data through the injected download service in doBackgroundSuccess.
 * The store id is read from StoreCache at the moment the request is made.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.UserPrivilegeListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class UserPrivilegeListDownloadTask extends AbsDownloadTask<UserPrivilegeListRsp> {

    @Autowired
    private IDataDownloadService mUserPrivilegeService;

    public UserPrivilegeListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(UserPrivilegeListRsp rsp) throws Throwable {
        mUserPrivilegeService.saveUserPrivilegeList(rsp.data);
    }

    @Override
    protected UserPrivilegeListRsp doBackgroundStart() throws Throwable {
        return Api.getUserPrivilegeListSync(StoreCache.getStoreId());
    }
}
