/*
 * Fetches the system country list and saves it through IConfigService. mIsStart is set before the
 * request and is cleared only when the call fails or returns a failed result, so start ignores
 * repeat calls while a request is in flight or after a success. restart clears the flag so a fetch
 * goes ahead anyway. The save runs on the XUtils task executor, not inside the API callback.
 */
package com.norrilio.controller.manager;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.SystemCountryListRsp;
import com.norrilio.model.service.IConfigService;
import com.norrilio.util.XUtils;

public class SystemCountryCodeManager {
    @Autowired
    private IConfigService mConfigService;

    private static final SystemCountryCodeManager mInstance = new SystemCountryCodeManager();
    private SystemCountryCodeManager() {}
    public static SystemCountryCodeManager getInstance() {
        return mInstance;
    }

    private boolean mIsStart;

    public void restart() {
        mIsStart = false;
        start();
    }

    public void start() {
        if (mIsStart) {
            return;
        }
        mIsStart = true;

        Api.getSystemCountryList(new OnApiCallback<SystemCountryListRsp>() {
            @Override
            public void onSuccess(final SystemCountryListRsp rsp) {
                if (ResultHelper.isFailed(rsp)) {
                    mIsStart = false;
                    return;
                }
                XUtils.task().run(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the save throws, the trace is printed but mIsStart stays true, so
                            // a later fetch needs restart rather than start.
                            mConfigService.saveSystemCountryList(rsp.data);
                        } catch (MException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onFailed(MException e) {
                mIsStart = false;
            }
        });
    }
}
