/*
 * Holds two process-wide connection flags, both starting as true: whether the device is online and
 * whether the main cashier's wifi is connected. clear resets only the first flag, and the main
 * cashier flag keeps its last value.
 */
package com.norrilio.cache;

/**
 * 网络连接状态缓存
 */
public class NetworkStateCache {

    private static boolean mIsConnect = true;
    // 主收银机的wifi连接状态
    private static boolean mIsMainCashierConnect = true;

    /**
     * 获取是否联网
     */
    public static boolean isConnect() {
        return mIsConnect;
    }

    /**
     * 设置是否联网
     */
    public static void setIsConnect(boolean isConnect) {
        mIsConnect = isConnect;
    }

    /**
     * 清理缓存
     */
    public static void clear() {
        mIsConnect = true;
    }

    public static boolean isMainCashierConnect() {
        return mIsMainCashierConnect;
    }

    public static void setIsMainCashierConnect(boolean isConnect) {
        mIsMainCashierConnect = isConnect;
    }
}
