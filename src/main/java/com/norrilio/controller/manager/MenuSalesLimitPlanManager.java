/*
 * Resets the menu sales limit plan once per date change. start() loads the last reset date value
 * from shared preferences and launches a loop thread. On each pass the thread compares
 * TimeUtils.nowDateLong() with that value, calls the service reset when they differ, and saves the
 * new value, so a restart on the same date does not reset again.
 */
package com.norrilio.controller.manager;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.model.service.IMenuSalesLimitPlanService;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.thread.LoopThread;

public class MenuSalesLimitPlanManager {

    private static final String MENU_SALES_LIMIT_PLAN_LAST_TIME = "MENU_SALES_LIMIT_PLAN_LAST_TIME";

    private static final MenuSalesLimitPlanManager mInstance = new MenuSalesLimitPlanManager();

    private ResetPlanThread mResetPlanThread;
    private long mLastTime;

    @Autowired
    private IMenuSalesLimitPlanService mMenuSalesLimitPlanService;

    private MenuSalesLimitPlanManager() {

    }

    public static MenuSalesLimitPlanManager getInstance() {
        return mInstance;
    }

    public void start() {
        // Calling start() again while a thread exists does nothing; stop() clears the field so a
        // later start() can launch a fresh thread.
        if (mResetPlanThread != null) return;
        mLastTime = SPUtils.getLong(null, MENU_SALES_LIMIT_PLAN_LAST_TIME);
        mResetPlanThread = new ResetPlanThread();
        mResetPlanThread.start();
    }

    public void stop() {
        if (mResetPlanThread != null) {
            mResetPlanThread.setStop();
            mResetPlanThread = null;
        }
    }

    private class ResetPlanThread extends LoopThread {

        public ResetPlanThread() {
            super(60 * 1000);
        }

        @Override
        public void loopRun() throws Exception {
            long newTime = TimeUtils.nowDateLong();
            if (newTime == mLastTime) return;
            mMenuSalesLimitPlanService.resetSalesLimitPlan();
            LogUtils.d("------start reset menu sales limit plan");
            // This update runs only after resetSalesLimitPlan() returns, so if the reset throws,
            // mLastTime keeps the old date and a later pass tries again.
            mLastTime = newTime;
            SPUtils.putLong(null, MENU_SALES_LIMIT_PLAN_LAST_TIME, mLastTime);
        }
    }
}
