/*
 * Runs a single background LoopThread built with a one-day interval; each pass asks the data
 * delete service to remove expired data. A pass is skipped when DateSyncManager reports that the
 * device date isn't in sync. Start and stop guard a single thread held in mThread.
 */
package com.norrilio.controller.manager;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.model.service.IDataDeleteService;
import com.norrilio.ui.manager.DateSyncManager;
import com.norrilio.util.LogUtils;
import com.norrilio.util.thread.LoopThread;

/**
 * 删除数据管理
 */
public class DataDeleteManager {
    private static final DataDeleteManager mInstance = new DataDeleteManager();

    public static DataDeleteManager getInstance() {
        return mInstance;
    }

    @Autowired
    private IDataDeleteService mDataDeleteService;

    private DataDeleteManager() {

    }

    private DataDeleteThread mThread;

    private class DataDeleteThread extends LoopThread{
        public DataDeleteThread() {
            // runs once a day
            super(86400000L);
        }

        @Override
        public void loopRun() throws Exception {
            // With an unsynced date the pass returns without deleting anything.
            if(!DateSyncManager.getInstance().checkDateSyncByDefaultTime()){
                LogUtils.e("date not sync, return........");
                return;
            }
            LogUtils.d("start data delete thread...");
            mDataDeleteService.deleteExpiredData();
        }
    }

    public void startDataDeleteThread() {
        // A second start call while a thread exists does nothing.
        if(mThread !=null)return;
        mThread = new DataDeleteThread();
        mThread.start();
    }

    public void stopDataDeleteThread() {
        if(mThread !=null){
            mThread.setStop();
            // Clearing the field lets a later start call create a fresh thread.
            mThread = null;
        }
    }

}
