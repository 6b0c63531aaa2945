/*
 * Keeps the self-order settings in memory and persists them as JSON in SPUtils under
 * KEY_SELF_ORDER_CONFIG. save writes both copies. The first getData call reads the stored JSON
 * back, and the accessors rely on getData never returning null.
 */
package com.norrilio.cache;

import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.entity.StoreSelfOrderConfig;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.SPUtils;

public class SelfOrderConfigCache {

    private static final String KEY_SELF_ORDER_CONFIG = "KEY_SELF_ORDER_CONFIG";

    /**
     * Public, so a direct assignment skips the SPUtils write that save performs.
     */
    public static StoreSelfOrderConfig mData;

    public static StoreSelfOrderConfig getData() {
        checkAndUpdate();
        return mData;
    }

    public static boolean openSwitch() {
        return BooleanEnum.toBoolean(getData().openSwitch);
    }

    public static int closeDelayTime() {
        return getData().closeDelayTime;
    }

    public static boolean reprintSwitch() {
        return BooleanEnum.toBoolean(getData().reprintSwitch);
    }

    public static void save(StoreSelfOrderConfig data) {
        if (data == null) {
            return;
        }
        SelfOrderConfigCache.mData = data;
        SPUtils.putString(null, KEY_SELF_ORDER_CONFIG, JsonUtils.to(data));
    }

    private static void checkAndUpdate() {
        if (mData != null) {
            return;
        }
        mData = JsonUtils.from(SPUtils.getString(null, KEY_SELF_ORDER_CONFIG), StoreSelfOrderConfig.class);
        // When JsonUtils.from yields null, a default StoreSelfOrderConfig is used, so openSwitch,
        // closeDelayTime and reprintSwitch never dereference null.
        if (mData == null) {
            mData = new StoreSelfOrderConfig();
        }
    }

}
