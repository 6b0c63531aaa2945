// Stand-in for iFlytek MSC's com.iflytek.cloud.Setting (not served by any registry). Written from
// this project's caller (support/thirdpart/MscManager).
package com.iflytek.cloud;

public class Setting {

    private static boolean sShowLog = true;

    /**
     * Only stores the flag, which nothing reads, where the SDK turns its log output on or off.
     */
    public static void setShowLog(boolean show) {
        sShowLog = show;
    }
}
