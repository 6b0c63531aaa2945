/*
 * Keeps a list of checkout remark texts in memory, backed by a JSON string in shared preferences
 * under CHECKOUT_REMARK_LIST. Every accessor first calls checkAndUpdate to load the list once.
 * save and remove change the in-memory list and then write the whole list back. clear() only
 * forgets the memory copy, so the next access reloads what was last written.
 */
package com.norrilio.cache;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.MyApp;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.SPUtils;

import java.util.List;

/**
 * 结账备注
 */

public class CheckoutRemarkCache {

    private static List<String> mList;
    /**
     * Upper bound on the number of stored remarks.
     */
    private static int MAX_RECORD_SIZE = 30;

    public static List<String> getList() {
        checkAndUpdate();
        return mList;
    }

    public static void save(List<String> data) {
        if (CheckUtils.isEmpty(data)) {
            return;
        }
        checkAndUpdate();
        if (mList == null) {
            mList = Lists.newArrayList();
        }
        // New texts are appended in input order and skipped if already present, so the list holds
        // no duplicates.
        for (String text : data) {
            if (!mList.contains(text)) {
                mList.add(text);
            }
        }
        // Truncation keeps the first 30 entries: with 28 stored and 5 new distinct texts the list
        // reaches 33, and the last 3 new ones are dropped.
        if (!CheckUtils.isEmpty(mList) && mList.size() > MAX_RECORD_SIZE) {
            mList = mList.subList(0, MAX_RECORD_SIZE);
        }
        SPUtils.putString(MyApp.getInstance(), "CHECKOUT_REMARK_LIST", JsonUtils.to(mList));
    }

    public static void remove(String data) {
        if (data == null) {
            return;
        }
        checkAndUpdate();
        if (CheckUtils.isEmpty(mList)) {
            return;
        }
        // Storage is rewritten only when something was actually removed.
        if (mList.contains(data)) {
            mList.remove(data);
        } else {
            return;
        }
        SPUtils.putString(MyApp.getInstance(), "CHECKOUT_REMARK_LIST", JsonUtils.to(mList));
    }


    public static void clear() {
        mList = null;
    }

    private static void checkAndUpdate() {
        if (mList == null) {
            String msg = SPUtils.getString(MyApp.getInstance(), "CHECKOUT_REMARK_LIST");
            // A missing preference yields an empty list, which is cached so storage is not read
            // again.
            if (CheckUtils.isEmpty(msg)) {
                mList = Lists.newArrayList();
            } else {
                mList = JsonUtils.fromType(msg, new TypeToken<List<String>>() {
                }.getType());
            }
        }
    }

}
