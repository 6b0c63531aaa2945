/*
 * Keeps the local clock checked against server time and opens a warning page when the two drift
 * apart by more than two hours. A singleton owns one background loop thread: each tick compares
 * the clock with the last server time saved in shared preferences, and asks the server only when
 * that quick test fails or an hour has passed. Every server answer is saved as the new reference
 * and also passed to the bill-statement date check. The mIsStartCheck flag is shared between the
 * loop and the hint launcher, so once a hint is shown the per-tick checks stop reporting.
 */
package com.norrilio.ui.manager;

import android.content.Intent;

import com.norrilio.MyApp;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.manager.BillStatementDateManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.TimestampRsp;
import com.norrilio.ui.activity.DateSyncHintActivity;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.XUtils;
import com.norrilio.util.thread.LoopThread;

/**
 *  本地时间校正管理
 */
public class DateSyncManager {

    /**
     * Allowed gap between local and server time: 2 × 60 × 60 × 1000 = 7,200,000 ms, which is two
     * hours.
     */
    private static final long DEFAULT_DIFF_TIME = 2 * 60 * 60 * 1000;
    /**
     * Fallback reference time, parsed by TimeUtils.get, used whenever no positive server time has
     * been saved yet.
     */
    private static final String DEFAULT_LAST_TIME = "2022-01-05 00:00:00";

    public interface OnDateSyncListener {
        /**
         * serverDate is 0 when the server could not be reached or gave no usable data, and
         * localDate was then judged only against the saved reference.
         */
        void OnDateSync(boolean isDateSync, long localDate, long serverDate);
    }

    private static final DateSyncManager mInstance = new DateSyncManager();

    @Autowired
    private DateSyncManager() {
    }

    public static DateSyncManager getInstance() {
        return mInstance;
    }

    /**
     * While false, the loop skips its per-tick check and only runs the hourly server query with no
     * listener, so no new hint page is opened from the loop.
     */
    private boolean mIsStartCheck = true;

    public void setIsStartCheck(boolean isStartCheck) {
        this.mIsStartCheck = isStartCheck;
    }

    private DateSyncCheckThread mDateSyncCheckThread;
    /**
     * Only one loop thread may exist; a second call is ignored until stop() clears the field.
     */
    public void start() {
        if (mDateSyncCheckThread != null) {
            return;
        }

        mDateSyncCheckThread = new DateSyncCheckThread(new OnDateSyncListener() {
            @Override
            public void OnDateSync(boolean isDateSync, long localDate, long serverDate) {
                if (!isDateSync) {
                    //启动日期不同步提示页面
                    startDateSyncHintActivity(localDate, serverDate);
                }
            }
        });
        mDateSyncCheckThread.start();
    }

    /**
     * Clearing the field after setStop lets a later start() create a fresh thread.
     */
    public void stop() {
        if (mDateSyncCheckThread != null) {
            mDateSyncCheckThread.setStop();
            mDateSyncCheckThread = null;
        }
    }

    private class DateSyncCheckThread extends LoopThread {
        private OnDateSyncListener mListener;
        private long mTotalTime;
        public DateSyncCheckThread(OnDateSyncListener listener) {
            // The loop interval is 60,000 ms, so the state check runs about once a minute.
            super(60 * 1000L);
            mTotalTime = 0;
            mListener = listener;
        }

        @Override
        public void loopRun() throws Exception {
            // Adds each tick's loop time; once the sum passes 3,600,000 ms (one hour) it resets
            // and queries the server, which refreshes the saved reference even while the hint is
            // showing.
            mTotalTime += getLoopTime();
            if (mTotalTime > 1 * 60 * 60 * 1000) {
                mTotalTime = 0;
                checkLocalDateIsSync(null);
            }

            if (!mIsStartCheck) {
                return;
            }
            checkLocalDateSyncState(mListener);
        }
    }

    //启动日期不同步提示页面
    public void startDateSyncHintActivity(long localDate, long serverDate) {
        // Turning the flag off first stops the loop from opening the same hint page again on the
        // next tick.
        setIsStartCheck(false);
        Intent intent = new Intent(MyApp.getInstance(), DateSyncHintActivity.class);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_LOCAL_TIME", localDate);
        intent.putExtra("KEY_SERVER_TIME", serverDate);
        MyApp.getInstance().startActivity(intent);
    }

    /**
     * 本地时间校正
     *
     * 使用本地缓存保存上次与服务器对时的时间.
     * 如果本地时间比上次与服务器对时的时间小(表示已倒推系统时间), 则认为是系统日期不同步.
     */


    //默认时间差判断
    public boolean checkDateSyncByDefaultTime() {
        // Passes unless the clock is more than two hours behind the reference; with reference R, a
        // clock at R − 3 h fails, while any clock ahead of R passes.
        long time = SPUtils.getLong(MyApp.getInstance(), "LAST_SERVER_TIME");
        if (time <= 0) {
            time = TimeUtils.get(DEFAULT_LAST_TIME);
        }
        if (TimeUtils.nowLong() < time - DEFAULT_DIFF_TIME) {
            return false;
        }
        return true;
    }

    private long getLastServerTime() {
        long time = SPUtils.getLong(MyApp.getInstance(), "LAST_SERVER_TIME");
        if (time <= 0) {
            time = TimeUtils.get(DEFAULT_LAST_TIME);
        }
        return time;
    }

    private Runnable mTimeChangeRunnable = new Runnable() {
        @Override
        public void run() {
            checkLocalDateAsync();
        }
    };

    /**
     * Removing any pending post first means a burst of calls within 1000 ms leads to one check
     * only.
     */
    public void postCheckLocalDateDelay() {
        XUtils.task().removeCallbacks(mTimeChangeRunnable);
        XUtils.task().postDelayed(mTimeChangeRunnable, 1000);
    }

    public void checkLocalDateAsync() {
        // Runs the server check off the caller's thread, since checkLocalDateIsSync makes a
        // blocking network call.
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                checkLocalDateIsSync(new OnDateSyncListener() {
                    @Override
                    public void OnDateSync(boolean isDateSync, long localDate, long serverDate) {
                        if (!isDateSync) {
                            //启动日期不同步提示页面
                            startDateSyncHintActivity(localDate, serverDate);
                        }
                    }
                });
            }
        });
    }

    public boolean checkLocalDateSyncState() {
        return checkLocalDateSyncState(null);
    }
    /**
     * Cheap path first: with saved time 10,000,000 and clock 16,000,000 the gap 6,000,000 ≤
     * 7,200,000 succeeds with no network call; a clock at 20,000,000 (gap 10,000,000) falls
     * through to the server query.
     */
    public boolean checkLocalDateSyncState(OnDateSyncListener listener) {
        long lastServerTime = getLastServerTime();
        long localDate = TimeUtils.nowLong();
        if (Math.abs(lastServerTime - localDate) <= DEFAULT_DIFF_TIME) {
            if (listener != null) {
                listener.OnDateSync(true, localDate, lastServerTime);
            }
            return true;
        }
        return checkLocalDateIsSync(listener);
    }

    /**
     * Blocking call; every outcome reports to the listener (if given) and returns the same flag,
     * and a failed or empty reply falls back to the saved-reference test.
     */
    public boolean checkLocalDateIsSync(OnDateSyncListener listener) {
        try {
            TimestampRsp timestampRsp = Api.getTimestampSync();
            if (ResultHelper.isSuccess(timestampRsp)
                    && timestampRsp.data != null) {
                // Multiplied by 1000 so the server value is in the same unit as TimeUtils.nowLong.
                long serverDate = timestampRsp.data.timestamp * 1000L;

                // Stored before comparing, so even an out-of-sync result updates the reference
                // used by later quick checks.
                SPUtils.putLong(MyApp.getInstance(), "LAST_SERVER_TIME", serverDate);
                BillStatementDateManager.getInstance().checkStatementDateTimeout(serverDate);

                long localDate = TimeUtils.nowLong();
                boolean isDateSync;

                // The gap is absolute, so a clock two hours too fast fails just as one two hours
                // too slow does.
                if (Math.abs(localDate - serverDate) <= DEFAULT_DIFF_TIME) {
                    isDateSync = true;
                } else {
                    isDateSync = false;
                }
                LogUtils.d("localTime:" + localDate + "  serverTime:" + serverDate);

                if (listener != null) {
                    listener.OnDateSync(isDateSync, localDate, serverDate);
                }
                return isDateSync;
            } else {
                // Reached when the reply is not a success or carries no data; serverDate is
                // reported as 0.
                long localDate = TimeUtils.nowLong();
                boolean isDateSync = checkDateSyncByDefaultTime();
                if (listener != null) {
                    listener.OnDateSync(isDateSync, localDate, 0);
                }
                return isDateSync;
            }
        } catch (MException e) {
            // A request failure is handled like an empty reply, using the saved reference instead.
            e.printStackTrace();
            long localDate = TimeUtils.nowLong();
            boolean isDateSync = checkDateSyncByDefaultTime();
            if (listener != null) {
                listener.OnDateSync(isDateSync, localDate, 0);
            }
            return isDateSync;
        }
    }




}
