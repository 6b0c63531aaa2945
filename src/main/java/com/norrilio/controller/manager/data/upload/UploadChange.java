/*
 * Holds one boolean per upload key in a single static map shared by every caller in the process. A
 * key that has never been put reads as true, so each kind of data counts as changed until a task
 * records otherwise. The takeout and payment receive tasks put false under their key when they
 * find nothing pending. Keys are plain strings, and any string may be used with get and put.
 */
package com.norrilio.controller.manager.data.upload;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传数据变更
 */
public class UploadChange {

    /**
     * Returned for keys absent from the map. Because it is true, a fresh process, or a key no task
     * has written yet, treats that data as changed.
     */
    private static final boolean DEFAULT_VALUE = true;

    /**
     * Each key's value equals its constant name. UploadObservable hands these same constants to
     * the tasks it registers.
     */
    public static final String KEY_BILL = "KEY_BILL";
    public static final String KEY_SHIFT = "KEY_SHIFT";
    public static final String KEY_MENU_SALES = "KEY_MENU_SALES";
    public static final String KEY_TAKEOUT_ORDER_NEW_RECEIVE = "KEY_TAKEOUT_ORDER_NEW_RECEIVE";
    public static final String KEY_TAKEOUT_ORDER_UPDATE_RECEIVE = "KEY_TAKEOUT_ORDER_UPDATE_RECEIVE";
    public static final String KEY_BILL_STATEMENT_DATE = "KEY_BILL_STATEMENT_DATE";
    public static final String KEY_VALUE_ADDED_SERVICE_PAY_RESULT_RECEIVE = "KEY_VALUE_ADDED_SERVICE_PAY_RESULT_RECEIVE";
    public static final String KEY_QR_DISHES_ORDER_RECEIVE = "KEY_QR_DISHES_ORDER_RECEIVE";
    public static final String KEY_QR_DISHES_ORDER_COMPLETE = "KEY_QR_DISHES_ORDER_COMPLETE";
    public static final String KEY_QR_PAY_RESULT_RECEIVE = "KEY_QR_PAY_RESULT_RECEIVE";
    public static final String KEY_COUNTING_CARD_CONSUME = "KEY_COUNTING_CARD_CONSUME";
    public static final String KEY_COMMISSION_RECORD = "KEY_COMMISSION_RECORD";
    public static final String KEY_STORE_COMMON_CONFIG = "KEY_STORE_COMMON_CONFIG";
    public static final String KEY_PROMOTE_ACTIVE_RECORD = "KEY_PROMOTE_ACTIVE_RECORD";
    public static final String KEY_MEMBER_PAY_RECORD = "KEY_MEMBER_PAY_RECORD";
    public static final String KEY_BILL_OPERATE_REPORT = "KEY_BILL_OPERATE_REPORT";
    public static final String KEY_STOCK_BILL_REPORT = "KEY_STOCK_BILL_REPORT";
    public static final String KEY_QR_DISHES_CONFIG = "KEY_QR_DISHES_CONFIG";
    public static final String KEY_QR_MEAL_CONFIG = "KEY_QR_MEAL_CONFIG";
    public static final String KEY_TAKEOUT_CONFIG = "KEY_TAKEOUT_CONFIG";
    public static final String KEY_OPEN_CASH_BOX_RECORD = "KEY_OPEN_CASH_BOX_RECORD";
    /**
     * The deprecated keys still work as map keys. KEY_GOODS_STOCK_RECORD and
     * KEY_GOODS_STOCK_BATCH_RECORD are still given to tasks in UploadObservable.
     */
    @Deprecated
    public static final String KEY_GOODS_STOCK_RECORD = "KEY_GOODS_STOCK_RECORD";
    @Deprecated
    public static final String KEY_GOODS_STOCK_BATCH_RECORD = "KEY_GOODS_STOCK_BATCH_RECORD";
    @Deprecated
    public static final String KEY_MENU_SALE_LIMIT_NUMBER = "KEY_MENU_SALE_LIMIT_NUMBER";
    @Deprecated
    public static final String KEY_MENU_COST_PRICE = "KEY_MENU_COST_PRICE";
    @Deprecated
    public static final String KEY_MENU_UNIT_STOCK = "KEY_MENU_UNIT_STOCK";
    public static final String KEY_ACTIVITY_LOG = "KEY_ACTIVITY_LOG";

    /**
     * A key maps to null only until its first put. A later put replaces the earlier value.
     */
    private static Map<String, Boolean> mMap = new HashMap<>();

    /**
     * Unboxes the stored Boolean, falling back to DEFAULT_VALUE when the key is absent. For
     * example, get(KEY_BILL) is true before any put and false after put(KEY_BILL, false).
     */
    public static boolean get(String key) {
        Boolean value = mMap.get(key);
        return value != null ? value : DEFAULT_VALUE;
    }

    public static void put(String key, boolean value) {
        mMap.put(key, value);
    }
}
