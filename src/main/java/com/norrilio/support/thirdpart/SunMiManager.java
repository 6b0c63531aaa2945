/*
 * Binds to the Woyou service, only on Sunmi D1s devices, and uses it to open the cash drawer. init
 * must run first; openCashBox does nothing until onServiceConnected has stored the interface, or
 * after the service disconnects.
 */
package com.norrilio.support.thirdpart;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

import woyou.aidlservice.jiuiv5.IWoyouService;

public class SunMiManager {
    private static final SunMiManager mInstance = new SunMiManager();

    private IWoyouService woyouService;

    private SunMiManager() {

    }

    public static SunMiManager getInstance() {
        return mInstance;
    }

    /**
     * Returns on other devices. Starts and binds the service while no interface is held, so
     * calling it again before the connection callback arrives binds again.
     */
    public void init(Context context) {
        if (!SystemUtils.isSunmiD1sd()) {
            return;
        }
        ServiceConnection connService = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                woyouService = IWoyouService.Stub.asInterface(service);
                LogUtils.d("woyouService:" + woyouService);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                woyouService = null;
            }
        };
        LogUtils.d("woyouService start......");

        if (woyouService == null) {
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            context.startService(intent);
            context.bindService(intent, connService, Context.BIND_AUTO_CREATE);
        }
    }

    public void openCashBox() {
        if (woyouService == null) {
            return;
        }
        try {
            // Errors are only printed, so the caller gets no sign the drawer failed to open.
            woyouService.openDrawer(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
