/*
 * Gives the cashier terminal one eagerly created instance for device actions. Power off, reboot
 * and the first cash box action each broadcast a fixed action string through the application
 * context. openCashBox2 instead starts a su shell and writes a value to a sysfs node.
 */
package com.norrilio.support.manager;

import android.content.Intent;

import com.norrilio.MyApp;

public class HBHManager {
    private static final HBHManager mInstance = new HBHManager();

    private HBHManager() {
    }

    public static HBHManager getInstance() {
        return mInstance;
    }

    public void powerOf() {
        Intent intent = new Intent("android.com.ynh.power_off");
        MyApp.getInstance().sendBroadcast(intent);
    }

    public void reboot() {
        Intent intent = new Intent("android.com.ynh.reboot");
        MyApp.getInstance().sendBroadcast(intent);
    }

    public void openCashBox() {
        Intent intent = new Intent("android.intent.money_test.action");
        MyApp.getInstance().sendBroadcast(intent);
    }

    public void openCashBox2() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("/system/xbin/su");
            // Closing the shell's input after the write lets it reach end of input and exit, so
            // waitFor can return.
            byte[] buffer = "echo 0 > /sys/devices/platform/att_test/test \n".getBytes();
            process.getOutputStream().write(buffer);
            process.getOutputStream().flush();
            process.getOutputStream().close();
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The shell is destroyed whether or not the command succeeded, and any error from
            // destroy is swallowed.
            try {
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
            }
        }
    }
}
