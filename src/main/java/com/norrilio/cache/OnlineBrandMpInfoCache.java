/*
 * Holds one OnlineBrandMpInfo in memory plus a flag telling whether it has been checked. save
 * stores the info and sets the flag, while setCheck changes the flag alone and leaves the stored
 * info as it is.
 */
package com.norrilio.cache;

import com.norrilio.model.http.entity.OnlineBrandMpInfo;

/**
 * 连锁商户的Mp信息缓存
 */

public class OnlineBrandMpInfoCache {

    private static OnlineBrandMpInfo mInfo;
    // 是否已经check过
    private static boolean mIsCheck;


    public static OnlineBrandMpInfo getInfo() {
        return mInfo;
    }

    public static void save(OnlineBrandMpInfo mpInfo) {
        mInfo = mpInfo;
        mIsCheck = true;
    }

    public static boolean isCheck()
    {
        return mIsCheck;
    }

    public static void setCheck(boolean isCheck)
    {
        mIsCheck = isCheck;
    }
}
