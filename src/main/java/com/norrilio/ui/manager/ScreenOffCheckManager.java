/*
 * Once started, runs a LoopThread built with a one-hour interval. While the screen is off and the
 * current time lies strictly between 02:00 and 06:00, that thread logs the user out and then runs
 * the login check again.
 */
package com.norrilio.ui.manager;

import android.text.format.DateUtils;

import com.norrilio.MyApp;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.thread.LoopThread;

public class ScreenOffCheckManager {

    private ScreenOffCheckThread mScreenOffCheckThread;

    private static final ScreenOffCheckManager mInstance = new ScreenOffCheckManager();

    private ScreenOffCheckManager() {
    }

    public static ScreenOffCheckManager getInstance() {
        return mInstance;
    }

    public void start() {
        // A repeated start call returns here, so the manager does not create a second check
        // thread.
        if (mScreenOffCheckThread != null) {
            return;
        }
        mScreenOffCheckThread = new ScreenOffCheckThread();
        mScreenOffCheckThread.start();
    }

    private class ScreenOffCheckThread extends LoopThread {

        public ScreenOffCheckThread() {
            super(DateUtils.HOUR_IN_MILLIS);
        }

        @Override
        public void loopRun() throws Exception {
            LogUtils.d("ScreenOffCheckThread start....");
            long nowTime = TimeUtils.nowTimeLong();
            // Both time bounds are strict, so a check at exactly 02:00:00 or 06:00:00 does
            // nothing.
            if (!DeviceUtils.isScreenOn(MyApp.getInstance())
                    && nowTime > TimeUtils.getTimeLong("02:00:00")
                    && nowTime < TimeUtils.getTimeLong("06:00:00")) {
                LogUtils.d("kill app now....");
                LoginManager.getInstance().logout();
                LoginManager.getInstance().checkLogin();
            }
        }
    }
}
