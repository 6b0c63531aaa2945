/*
 * Runs a once-a-minute background check that asks the statement-date service to finish bill days,
 * and offers a direct timeout check for a given statement date. At most one CheckThread is held at
 * a time. startCheckThread does nothing while one exists, and stopCheckThread flags it to stop and
 * clears the reference, so a later start creates a new thread.
 */
package com.norrilio.controller.manager;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IBillStatementDateService;
import com.norrilio.ui.manager.DateSyncManager;
import com.norrilio.util.LogUtils;
import com.norrilio.util.thread.LoopThread;

public class BillStatementDateManager {

    @Autowired
    private IBillStatementDateService mBillStatementDateService;

    private static final BillStatementDateManager mInstance = new BillStatementDateManager();

    private CheckThread mCheckThread;

    private BillStatementDateManager() {
    }

    public static BillStatementDateManager getInstance() {
        return mInstance;
    }

    public void startCheckThread() {
        if (mCheckThread != null) {
            return;
        }

        mCheckThread = new CheckThread();
        mCheckThread.start();
    }

    public void stopCheckThread() {
        if (mCheckThread != null) {
            mCheckThread.setStop();
            mCheckThread = null;
        }
    }

    /**
     * Service failures are printed and not passed to the caller.
     */
    public void checkStatementDateTimeout(long statementDate) {
        try {
            mBillStatementDateService.checkStatementDateTimeout(statementDate);
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    private class CheckThread extends LoopThread {

        /**
         * 60000 ms gives one minute between loop runs.
         */
        public CheckThread() {
            // loop interval in milliseconds
            super(60000L);
        }

        @Override
        public void loopRun() throws Exception {
            // When the device date is not synced, the run is skipped and retried on the next loop,
            // so bill days are never closed against an unsynced clock.
            if (!DateSyncManager.getInstance().checkDateSyncByDefaultTime()) {
                LogUtils.e("date not sync, return........");
                return;
            }

            LogUtils.d("start checkBillDayFinish thread...");

            mBillStatementDateService.checkBillDayFinish();
        }

    }

}
