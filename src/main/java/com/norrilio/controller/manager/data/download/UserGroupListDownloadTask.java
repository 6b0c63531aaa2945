/*
 * Fetches the store's user group list with a synchronous API call and passes the reply's data to
 * the injected download service for saving. Running the request in doBackgroundStart keeps it on
 * the base class's background path, and doBackgroundSuccess then receives that reply.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.UserGroupListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class UserGroupListDownloadTask extends AbsDownloadTask<UserGroupListRsp> {

    @Autowired
    private IDataDownloadService mUserGroupService;

    public UserGroupListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(UserGroupListRsp rsp) throws Throwable {
        mUserGroupService.saveUserGroupList(rsp.data);
    }

    @Override
    protected UserGroupListRsp doBackgroundStart() throws Throwable {
        return Api.getUserGroupListSync(StoreCache.getStoreId());
    }
}
