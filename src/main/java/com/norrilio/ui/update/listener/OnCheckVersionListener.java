/*
 * Reports a version check's result: a new-version flag and name, or a failure code and message.
 */
package com.norrilio.ui.update.listener;

public interface OnCheckVersionListener {
    void onSuccess(boolean hasNewVersion, String newVersionName);
    void onFailure(int code, String msg);
}
