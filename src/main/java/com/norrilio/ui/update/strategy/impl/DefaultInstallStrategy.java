/*
 * Installs the APK at the Version's local path. In silent mode it calls PackageUtils.install and
 * closes the update screen. Otherwise it calls PackageUtils.installNormal, and if an update
 * activity is open, it also launches the installer again when that activity reports it has
 * finished.
 */
package com.norrilio.ui.update.strategy.impl;

import android.content.Context;

import com.norrilio.ui.update.Update;
import com.norrilio.ui.update.activity.UpdateActivity;
import com.norrilio.ui.update.strategy.UpdateStrategy;
import com.norrilio.util.LogUtils;
import com.norrilio.util.PackageUtils;

/**
 * 默认安装策略
 * 
 */
public class DefaultInstallStrategy extends UpdateStrategy {

	public DefaultInstallStrategy(Context context, Update.Options options) {
		super(context, options);
	}
	
	public void install() {
		LogUtils.d("install enter");
		PackageUtils.installNormal(mContext, mUpdater.getVersion().getLocalPath());
		UpdateActivity activity = Update.getInstance().getActivity();
		if (activity != null) {
			// The update activity stays open, and its finish callback repeats the normal install.
			activity.setOnUpdateFinishListener(new UpdateActivity.OnUpdateFinishListener() {
				
				@Override
				public void onUpdateFinish() {
					PackageUtils.installNormal(mContext, mUpdater.getVersion().getLocalPath());
				}
			});
		}
	}
	
	
	public void installSilent() {
		LogUtils.d("installSilent enter");
		PackageUtils.install(mContext, mUpdater.getVersion().getLocalPath());
		Update.getInstance().stopActivity();
	}

	public void execute() {
		// priorSlient chooses between the silent and normal install paths.
		if (mOptions.priorSlient) {
			installSilent();
		} else {
			install();
		}
	}
}
