/*
 * Sets the device-wide screen-off timeout in Settings.System to thirty minutes when init is called
 * with a Context.
 */
package com.norrilio.ui.manager;

import android.content.Context;
import android.provider.Settings;

public class ScreenSleepCheckManager {

    /**
     * 30 * 60 * 1000 = 1,800,000 milliseconds, the unit SCREEN_OFF_TIMEOUT uses.
     */
    private static final int SCREEN_SLEEP_DELAY = 30 * 60 * 1000;

    private static final ScreenSleepCheckManager mInstance = new ScreenSleepCheckManager();

    private ScreenSleepCheckManager() {
    }

    public static ScreenSleepCheckManager getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, SCREEN_SLEEP_DELAY);
    }
}
