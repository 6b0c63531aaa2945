/*
 * Lazily loads the single StoreQrMealOrderConfig row from the database into a static field and
 * answers the QR meal-order switches from it, converting each stored flag with
 * BooleanEnum.toBoolean. Every accessor runs checkAndUpdate first, so the first call runs the
 * query. The object then stays cached until clear() sets it to null, and the next accessor reloads
 * it.
 */
package com.norrilio.cache;

import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreQrMealOrderConfig;

public class QrMealOrderConfigCache {

    private static StoreQrMealOrderConfig mQrOrderConfig;

    public static StoreQrMealOrderConfig getQrOrderConfig() {
        checkAndUpdate();
        return mQrOrderConfig;
    }

    public static boolean enableQrOrder() {
        checkAndUpdate();
        return mQrOrderConfig != null ? BooleanEnum.toBoolean(mQrOrderConfig.state) : false;
    }

    public static boolean autoPrint() {
        checkAndUpdate();
        return mQrOrderConfig != null ? BooleanEnum.toBoolean(mQrOrderConfig.localAutoPrint) : false;
    }

    public static boolean realTimeMealSwitch() {
        checkAndUpdate();
        return mQrOrderConfig != null ? BooleanEnum.toBoolean(mQrOrderConfig.realTimeMenuSwitch) : false;
    }


    public static void clear() {
        mQrOrderConfig = null;
    }

    private static void checkAndUpdate() {
        if (mQrOrderConfig == null) {
            mQrOrderConfig = getStoreQrOrderConfig();
        }
    }

    private static StoreQrMealOrderConfig getStoreQrOrderConfig() {
        StoreQrMealOrderConfig config = null;
        try {
            config = DbUtils.queryObject(StoreQrMealOrderConfig.class);
        } catch (MException e) {
            e.printStackTrace();
        }
        // A failed query (the MException is only printed) and a missing row both yield a new
        // StoreQrMealOrderConfig. The cache is therefore never left null, and the accessors fall
        // back to that object's default field values.
        if (config == null) {
            config = new StoreQrMealOrderConfig();
        }
        return config;
    }

}
