// Stand-in for the Telpo device SDK's com.common.apiutil.util.SDKUtil (not served by any
// registry). Written from this project's caller (support/thirdpart/TelpoManager).
package com.common.apiutil.util;

import android.content.Context;

public class SDKUtil {

    private static SDKUtil sInstance;

    private final Context mContext;
    private boolean mInit;

    private SDKUtil(Context context) {
        mContext = context;
    }

    public static synchronized SDKUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SDKUtil(context);
        }
        return sInstance;
    }

    public void initSDK() {
        mInit = true;
    }
}
