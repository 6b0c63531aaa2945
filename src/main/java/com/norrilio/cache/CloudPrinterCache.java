/*
 * Lazily loads the store's cloud printer configurations from the database and answers lookups
 * against that cached list. getList, the default-printer lookup and the lookup by device code all
 * go through checkAndUpdate. clear() drops the list so the next call queries again.
 */
package com.norrilio.cache;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreCloudPrinterConfig;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class CloudPrinterCache {

    private static List<StoreCloudPrinterConfig> mPrinterList;

    public static List<StoreCloudPrinterConfig> getList() {
        checkAndUpdate();
        return mPrinterList;
    }

    /**
     * Returns the first configuration in database query order, or null when none are configured.
     */
    public static StoreCloudPrinterConfig getDefaultStoreCloudPrinter() {
        List<StoreCloudPrinterConfig> printerList = getList();
        if (CheckUtils.isEmpty(printerList)) {
            return null;
        }
        //描述：这里只返回第一台
        return printerList.get(0);
    }

    public static StoreCloudPrinterConfig getStoreCloudPrinter(String printerDevCode) {
        List<StoreCloudPrinterConfig> printerList = getList();
        if (CheckUtils.isEmpty(printerList)) {
            return null;
        }
        // Matches the device code exactly; the first match wins, and null is returned when none
        // match.
        for (StoreCloudPrinterConfig printer : printerList) {
            if (CheckUtils.isEquals(printer.printerDevCode, printerDevCode)) {
                return printer;
            }
        }
        return null;
    }

    public static void clear() {
        mPrinterList = null;
    }

    private static void checkAndUpdate() {
        if (mPrinterList == null) {
            try {
                mPrinterList = DbUtils.queryList(StoreCloudPrinterConfig.class);
            } catch (MException e) {
                e.printStackTrace();
            }
        }
    }

}
