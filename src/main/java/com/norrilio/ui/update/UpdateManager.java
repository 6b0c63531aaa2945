/*
 * Passes calls on to the Update object: init must come first, start checks and pre-downloads
 * silently, and startCheckVersion checks without pre-downloading and reports the result to the
 * given listener.
 */
package com.norrilio.ui.update;

import android.content.Context;

import com.norrilio.ui.update.listener.OnCheckVersionListener;

public class UpdateManager {
    private static final UpdateManager mInstance = new UpdateManager();

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return mInstance;
    }

    public void init(Context applicationContext) {
        Update.getInstance().init(applicationContext);
    }

    public void start() {
        Update.getInstance().start();
    }

    public void startCheckVersion(OnCheckVersionListener listener) {
        Update.getInstance().start(false, listener);
    }
}
