/*
 * Callback that is notified with a single integer download type.
 */
package com.norrilio.controller.listener;

public interface OnDataDownloadTypeListener {
    void onDataDownloadNotify(int downloadType);
}
