/*
 * Downloads the store's user list with a synchronous call and saves it through the injected
 * service. The save happens only when ResultHelper reports the reply as successful.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.UserListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class UserListDownloadTask extends AbsDownloadTask<UserListRsp> {

    @Autowired
    private IDataDownloadService mUserService;

    public UserListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(UserListRsp rsp) throws Throwable {
        // A reply that ResultHelper does not count as a success is ignored here, so the stored
        // user list is left as it was instead of being overwritten.
        if (ResultHelper.isSuccess(rsp)) {
            mUserService.saveUserList(rsp.data);
        }
    }

    @Override
    protected UserListRsp doBackgroundStart() throws Throwable {
        return Api.getUserListSync(StoreCache.getStoreId());
    }
}
