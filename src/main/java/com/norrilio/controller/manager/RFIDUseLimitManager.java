/*
 * Rate-limits RFID ids: add stamps each id with the current time, and canUse refuses an id until
 * more than three minutes have passed since its last stamp, clearing the entry once that time is
 * up.
 */
package com.norrilio.controller.manager;

import com.norrilio.util.CheckUtils;
import com.norrilio.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RFIDUseLimitManager {

    /**
     * 180000 ms; canUse needs strictly more than this, so exactly 180000 ms after the stamp the id
     * is still refused.
     */
    private final static long LIMIT_TIME = 3 * 60 * 1000;

    private static final RFIDUseLimitManager mInstance;
    static {
        mInstance = new RFIDUseLimitManager();
    }

    private Map<String,Long> mUseLimitMap;

    private RFIDUseLimitManager() {
        mUseLimitMap = new HashMap<String, Long>();
    }

    public static RFIDUseLimitManager getInstance() {
        return mInstance;
    }

    public void add(List<String> idList) {
        if (CheckUtils.isEmpty(idList)) return;

        long now = TimeUtils.nowLong();
        for (String id : idList) {
            // Adding an id that is already present overwrites its time and restarts its window.
            mUseLimitMap.put(id, now);
        }
    }

    public boolean canUse(String id) {
        Long time = mUseLimitMap.get(id);
        if (time == null) return true;

        if (TimeUtils.nowLong() - time > LIMIT_TIME) {
            mUseLimitMap.remove(id);
            return true;
        }
        return false;
    }

}
