/*
 * Stores the menu sequence switch and the last menu sequence number under fixed keys in the
 * key-value DAO. The sequence restarts after a daily boundary at 04:00. DAO failures are printed
 * and turned into defaults: false for the switch and 0 for the sequence.
 */
package com.norrilio.controller.manager;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IKeyValueDao;
import com.norrilio.util.TimeUtils;

public class MenuSeqManager {
    private static final MenuSeqManager mInstance = new MenuSeqManager();

    @Autowired
    private IKeyValueDao mKeyValueDao;

    private MenuSeqManager() {

    }

    public static MenuSeqManager getInstance() {
        return mInstance;
    }

    public boolean menuSeqSwitch() {
        try {
            return mKeyValueDao.getBoolean("MENU_SEQ_SWITCH");
        } catch (MException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setMenuSeqSwitch(boolean value) {
        try {
            mKeyValueDao.put("MENU_SEQ_SWITCH", value);
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    public int getLastMenuSeq() {
        try {
            long lastTime = mKeyValueDao.getLong("MENU_SEQ_LAST_TIME");
            // With no stored boundary, the first boundary is 04:00 of the current business day.
            // Before 04:00 that is yesterday's date plus 14 400 000 ms (4 h); otherwise it is
            // today's date plus 4 h.
            if (lastTime == 0) {
                if (TimeUtils.nowTimeLong() < TimeUtils.getTimeLong("04:00:00")) {
                    lastTime = TimeUtils.yesterdayDateLong() + 4 * 60 * 60 * 1000;
                } else {
                    lastTime = TimeUtils.nowDateLong() + 4 * 60 * 60 * 1000;
                }
                mKeyValueDao.put("MENU_SEQ_LAST_TIME", lastTime);
            }

            int lastSeq = mKeyValueDao.getInt("MENU_SEQ_KEY");
            int startNo = mKeyValueDao.getInt("MENU_SEQ_START_NO");
            // A negative configured start number is treated as 0.
            if (startNo < 0) startNo = 0;

            // When 86 400 000 ms (24 h) or more separate now from the boundary, in either
            // direction, the boundary moves to today at 04:00 and the stored sequence is cleared.
            // For example, boundary yesterday 04:00 and now today 05:00 gives 25 h, so the
            // sequence resets.
            if (Math.abs(TimeUtils.nowLong() - lastTime) >= 24 * 60 * 60 * 1000) {
                lastTime = TimeUtils.nowDateLong() + 4 * 60 * 60 * 1000;
                mKeyValueDao.put("MENU_SEQ_LAST_TIME", lastTime);
                mKeyValueDao.put("MENU_SEQ_KEY", 0);
                lastSeq = 0;
            }

            // A cleared or too-low sequence is raised to startNo. With startNo 10, lastSeq 3 gives
            // 10 and lastSeq 12 gives 12.
            return (lastSeq == 0 || lastSeq < startNo) ? startNo : lastSeq;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public void setLastMenuSeq(int value) {
        try {
            mKeyValueDao.put("MENU_SEQ_KEY", value);
        } catch (MException e) {
            e.printStackTrace();
        }
    }
}
