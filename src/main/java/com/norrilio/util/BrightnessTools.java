/*
 * Reads and sets brightness on a 0 to 255 scale, converting to and from the window's 0 to 1
 * screenBrightness. Setting changes only the activity's window; reading prefers the window's value
 * and falls back to the system setting.
 */
package com.norrilio.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * <p><b>功能：</b>
 * 屏幕亮度工具类，亮度范围 0 ~ 255
 */
public class BrightnessTools {

    /**
     * 当前屏幕亮度：窗口设置了亮度时取窗口的，否则取系统设置
     */
    public static int getScreenBrightness(Activity activity) {
        float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative window value means no override; otherwise a value of 0.5 gives round(127.5) =
        // 128.
        if (windowBrightness >= 0) {
            return Math.round(windowBrightness * 255);
        }
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
            return 255;
        }
    }

    /**
     * 设置当前窗口的亮度(不改系统设置)，离开页面后恢复
     */
    public static void setBrightness(Activity activity, int brightness) {
        brightness = Math.max(0, Math.min(255, brightness));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Example: 128 becomes about 0.502; the attributes must be set on the window again for the
        // change to apply.
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
