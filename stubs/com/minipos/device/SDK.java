// Stand-in for the minipos device SDK's entry point com.minipos.device.SDK (not served by any
// registry). Written from this project's caller (support/thirdpart/pes/PesManager).
package com.minipos.device;

import android.content.Context;

public class SDK {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
