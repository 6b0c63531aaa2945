/*
 * Callback with a no-argument success call and a failure call carrying download tasks and an
 * exception.
 */
package com.norrilio.controller.listener;

import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.exception.MException;

import java.util.List;

public interface OnDataDownloadListener {
    void onSuccess();
    void onFailed(List<AbsDownloadTask> list, MException e);
}
