/*
 * Ties the presentation manager's lifetime to this service: creation sets up the default
 * presentation, destruction stops it. onBind returns null, so it only runs as a started service.
 */
package com.norrilio.ui.presentation;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.norrilio.ui.manager.PresentationManager;

public class PresentationService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        PresentationManager.getInstance().initDefaultPresentation(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PresentationManager.getInstance().stop();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
