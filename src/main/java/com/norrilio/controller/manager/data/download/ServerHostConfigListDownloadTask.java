/*
 * Fetches the server host configuration list for the current store through
 * Api.getServerHostConfigList and hands the response's data list to the injected config service
 * for storage. The fetch override and the save override are both typed on ServerHostConfigListRsp,
 * and failures are handled by an override that takes no action.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.ServerHostConfigListRsp;
import com.norrilio.model.service.IConfigService;

public class ServerHostConfigListDownloadTask extends AbsDownloadTask<ServerHostConfigListRsp> {
    /**
     * Injected through the Autowired annotation rather than set by the constructor, so it must be
     * filled before the save step runs.
     */
    @Autowired
    private IConfigService mService;

    public ServerHostConfigListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected ServerHostConfigListRsp doBackgroundStart() throws Throwable {
        return Api.getServerHostConfigList(StoreCache.getStoreId());
    }

    @Override
    protected void doBackgroundSuccess(ServerHostConfigListRsp rsp) throws Throwable {
        mService.saveServerHostConfigList(rsp.data);
    }

    @Override
    protected void onFailed(MException ex) {

    }
}
