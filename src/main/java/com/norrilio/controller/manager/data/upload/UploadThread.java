/*
 * Thread that repeatedly triggers a full upload round on the shared UploadObservable, then pauses,
 * until setStop is called.
 */
package com.norrilio.controller.manager.data.upload;

import com.norrilio.util.SystemUtils;

/**
 * 上传线程
 */
public final class UploadThread extends Thread {

    /**
     * Pause between rounds, passed to SystemUtils.sleep.
     */
    private static final long DEFAULT_TIMING_UPLOAD_DELAY = 20000;

    private UploadObservable mUploadObservable;
    /**
     * Checked once per loop before each round, so after setStop the thread may still finish a
     * running round and its pause.
     */
    public boolean mIsStop;

    public UploadThread() {
        mUploadObservable = UploadObservable.getInstance();
    }

    public void setStop() {
        mIsStop = true;
    }

    @Override
    public void run() {
        while (!mIsStop) {
            // Exceptions from a round are dropped so one failing task does not end the loop.
            try {
                mUploadObservable.notifyUpload();
            } catch (Exception e) {
                /* ignore */
            }

            SystemUtils.sleep(DEFAULT_TIMING_UPLOAD_DELAY);
        }
    }
}
