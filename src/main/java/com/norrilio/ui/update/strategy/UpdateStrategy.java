/*
 * Base class for each update step. It holds the Update object, the context, the Options shared by
 * the run and the listener to confirm to. Subclasses do their work in execute and call the
 * listener to pass control on.
 */
package com.norrilio.ui.update.strategy;

import android.content.Context;

import com.norrilio.ui.update.Update;
import com.norrilio.ui.update.listener.OnConfirmationListener;

public abstract class UpdateStrategy {
    protected Update mUpdater;
    protected Context mContext;
    protected Update.Options mOptions;
    protected OnConfirmationListener mConfirmationListener;

    public UpdateStrategy(Context context, Update.Options options) {
        mUpdater = Update.getInstance();
        mContext = context;
        mOptions = options;
    }

    public OnConfirmationListener getOnConfirmationListener() {
        return mConfirmationListener;
    }

    public void setOnConfirmationListener(OnConfirmationListener confirmationListener) {
        this.mConfirmationListener = confirmationListener;
    }

    /**
     * For the check strategy this runs on UpdateThread; the later steps run on whatever thread
     * fires the previous step's confirmation.
     */
    public abstract void execute();
}
