/*
 * Fetches the member level list for the cached store id, saves it through the injected download
 * service, and then clears MemberLevelCache. The cache is cleared only after the save has
 * returned, so a failed save does not empty it.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.MemberLevelCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.MemberLevelListRsp;
import com.norrilio.model.service.IDataDownloadService;

public class MemberLevelListDownloadTask extends AbsDownloadTask<MemberLevelListRsp> {

    @Autowired
    private IDataDownloadService mService;

    public MemberLevelListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(MemberLevelListRsp rsp) throws Throwable {
        mService.saveMemberLevelList(rsp.data);
        MemberLevelCache.clear();
    }

    @Override
    protected MemberLevelListRsp doBackgroundStart() throws Throwable {
        // The second argument is BooleanEnum.FALSE's value, the same flag the recharge rule
        // download passes in its own request.
        return Api.queryMemberLevelListSync(StoreCache.getStoreId(), BooleanEnum.FALSE.getValue());
    }
}
