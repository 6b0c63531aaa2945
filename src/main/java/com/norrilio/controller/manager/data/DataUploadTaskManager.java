/*
 * Holds one process-wide instance whose start creates and launches an upload thread only when none
 * is held, and whose stop signals that thread to stop.
 */
package com.norrilio.controller.manager.data;

import com.norrilio.controller.manager.data.upload.UploadThread;

public class DataUploadTaskManager {

    private static final DataUploadTaskManager mInstance = new DataUploadTaskManager();

    public static DataUploadTaskManager getInstance() {
        return mInstance;
    }

    private UploadThread mUploadThread;

    private DataUploadTaskManager() {
    }

    public void start() {
        if (mUploadThread != null) {
            return;
        }
        mUploadThread = new UploadThread();
        mUploadThread.start();
    }

    public void stop() {
        if (mUploadThread != null) {
            mUploadThread.setStop();
            // Dropping the reference lets a later start create a new thread instead of returning
            // early.
            mUploadThread = null;
        }
    }

}
