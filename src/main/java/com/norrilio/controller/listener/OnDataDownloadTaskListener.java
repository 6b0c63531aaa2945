/*
 * Per-task callback: success reports an integer percent, and failure reports the failing task and
 * its exception.
 */
package com.norrilio.controller.listener;

import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.exception.MException;

public interface OnDataDownloadTaskListener {
    void onSuccess(int percent);
    void onFailed(AbsDownloadTask task, MException exception);
}
