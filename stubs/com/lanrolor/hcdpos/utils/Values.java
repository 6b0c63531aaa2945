// Stand-in for the HCD POS SDK's com.lanrolor.hcdpos.utils.Values (not served by any registry).
// Written from this project's caller (lanrolor ScannerModules, which logs the SDK version).
package com.lanrolor.hcdpos.utils;

public class Values {

    public static String getSDKVersion() {
        return "stand-in";
    }
}
