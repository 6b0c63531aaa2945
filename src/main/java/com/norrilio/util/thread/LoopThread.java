/*
 * Calls beforeRun once, then calls loopRun over and over until setStop is called. It sleeps for
 * mLoopTime either before or after each pass, as mSleepBefore selects. Exceptions from loopRun are
 * discarded, so the loop goes on.
 */
package com.norrilio.util.thread;

import com.norrilio.util.SystemUtils;

/**
 * 描述:进行数据轮询的线程
 * <br>
 */
public abstract class LoopThread extends BaseThread {

    private boolean mCanRun = true;
    private long mLoopTime;
    private boolean mSleepBefore;

    public LoopThread(long loopTime) {
        mLoopTime = loopTime;
    }

    public boolean canRun() {
        return mCanRun;
    }

    public void setCanRun(boolean canRun) {
        mCanRun = canRun;
    }

    public void setSleepBefore(boolean sleepBefore) {
        mSleepBefore = sleepBefore;
    }

    public long getLoopTime(){
        return mLoopTime;
    }

    @Override
    public void run() {
        beforeRun();
        while (!mIsStop) {
            // With mSleepBefore set, the first pass waits one full interval; otherwise the first
            // pass runs at once. Both checks read the flag on every pass.
            if(mSleepBefore){
                SystemUtils.sleep(mLoopTime);
            }

            try {
                loopRun();
            } catch (Exception e) {
            }

            if (!mSleepBefore) {
                SystemUtils.sleep(mLoopTime);
            }
        }
    }

    public void beforeRun(){

    }

    public abstract void loopRun() throws Exception;

}
