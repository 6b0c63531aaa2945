/*
 * Runs the version-check strategy on a background thread, once or repeatedly, depending on
 * Options.isLoop.
 */
package com.norrilio.ui.update;

import com.norrilio.ui.update.strategy.UpdateStrategy;
import com.norrilio.util.LogUtils;

public class UpdateThread extends Thread {
    private boolean mRunning = true;
    private Update.Options mOptions;
    private UpdateStrategy mCheckVersionStrategy;

    public UpdateThread(Update.Options options, UpdateStrategy checkVersionStrategy) {
        mOptions = options;
        mCheckVersionStrategy = checkVersionStrategy;
    }

    @Override
    public void run() {
        // mRunning is read only here, so stopRunning takes effect only after the current check,
        // and for a looping thread only after its sleep.
        while (mRunning) {
            LogUtils.d("update thread start...................");
            startCheckVersion();
            if (mOptions.isLoop) {
                try {
                    sleep(mOptions.loopDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
    }

    private void startCheckVersion() {
        mCheckVersionStrategy.execute();
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Does not interrupt the thread; it only stops any further iterations.
     */
    public void stopRunning() {
        mRunning = false;
    }
}
