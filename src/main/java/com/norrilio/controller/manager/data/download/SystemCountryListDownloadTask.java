/*
 * Fetches the system country list in one request, with no store id or paging, and saves it through
 * the config service.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.SystemCountryListRsp;
import com.norrilio.model.service.IConfigService;
import com.norrilio.util.CheckUtils;

public class SystemCountryListDownloadTask extends AbsDownloadTask<SystemCountryListRsp> {

    @Autowired
    private IConfigService mConfigService;

    public SystemCountryListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(SystemCountryListRsp systemCountryListRsp) throws Throwable {
        // An empty list returns before the save, leaving whatever country list is already stored
        // untouched.
        if (CheckUtils.isEmpty(systemCountryListRsp.data)) {
            return;
        }
        mConfigService.saveSystemCountryList(systemCountryListRsp.data);
    }

    @Override
    protected SystemCountryListRsp doBackgroundStart() throws Throwable {
        // The reply is returned as received, with no failure check in this method.
        return Api.getSystemCountryList();
    }
}
