/*
 * Calls loopRun over and over until setStop is called, sleeping mLoopTime after each pass.
 * Exceptions from loopRun are discarded, so a failed pass does not end the loop.
 */
package com.norrilio.util.thread;

import com.norrilio.util.SystemUtils;

/**
 * 描述:进行数据轮询的线程
 * <br>
 */
public abstract class LoopRunnable extends BaseRunnable {
    private boolean mCanRun = true;
    private long mLoopTime;

    public LoopRunnable(long loopTime) {
        mLoopTime = loopTime;
    }

    public boolean canRun() {
        return mCanRun;
    }

    public void setCanRun(boolean canRun) {
        mCanRun = canRun;
    }

    @Override
    public void run() {
        // The flag is checked once per pass, so the current pass and its sleep finish before run
        // returns.
        while (!mIsStop) {
            try {
                loopRun();
            } catch (Exception e) {
            }
            SystemUtils.sleep(mLoopTime);
        }
    }

    public abstract void loopRun() throws Exception;
}
