/*
 * Asks the server, synchronously, whether a build newer than the installed one exists. It uses a
 * store-scoped query once StoreCache reports it is initialized, and a full-version query
 * otherwise. A newer result becomes a Version stored on the shared updater, is reported to the
 * listener as true, and then the confirmation listener is called. Any other result reports false,
 * and an MException reports a failure with its code and message.
 */
package com.norrilio.ui.update.strategy.impl;

import android.content.Context;

import com.norrilio.MyApp;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.CheckVersionData;
import com.norrilio.ui.update.Update;
import com.norrilio.ui.update.entity.Version;
import com.norrilio.ui.update.listener.OnCheckVersionListener;
import com.norrilio.ui.update.strategy.UpdateStrategy;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.SdUtils;

/**
 * 版本检测策略
 * 
 */
public class DefaultCheckVersionStrategy extends UpdateStrategy {
	
	/**
	 * Cleared right after its first callback, so it fires at most once per instance even if
	 * execute runs again.
	 */
	private OnCheckVersionListener mVersionUpdateListener;

	public DefaultCheckVersionStrategy(Context context, Update.Options options, OnCheckVersionListener listener ) {
		super(context, options);
		
		mVersionUpdateListener = listener;
	}

	public void execute() {
		try {
			CheckVersionData checkVersionData;
			int storeId = StoreCache.getStoreId();
			int versionNum  = DeviceUtils.appVersionCode;
			if(StoreCache.isInit()) {
				checkVersionData = Api.checkVersionSync(storeId, versionNum, 0).data;
			} else {
				checkVersionData = Api.checkFullVersionSync(versionNum, 0).data;
			}
			// Null data, or a server number equal to or below the installed code, counts as "no
			// update". For example, 105 against 104 updates, while 104 against 104 does not.
			if(checkVersionData != null && checkVersionData.versionNum > DeviceUtils.appVersionCode) {
				Version version = parseToVersion(checkVersionData);
				mUpdater.setVersion(version);
				if( mVersionUpdateListener != null ) {
					mVersionUpdateListener.onSuccess(true, null);
					mVersionUpdateListener = null;
				}
				
				// Reached only on the newer-version path, after the listener has been told true.
				if (mConfirmationListener != null) {
					mConfirmationListener.onConfirmate();
				}
			} else {
				if( mVersionUpdateListener != null ) {
					mVersionUpdateListener.onSuccess(false, null);
					mVersionUpdateListener = null;
				}
			}
		} catch(MException exception) {
			exception.printStackTrace();
			if( mVersionUpdateListener != null ) {
				mVersionUpdateListener.onFailure(exception.getCode(), exception.getMessage());
				mVersionUpdateListener = null;
			}
		}
	}
	
	private Version parseToVersion(CheckVersionData checkVersionData) {
		Version version = new Version();
		version.setVersionCode(checkVersionData.versionNum);
		// The version name is just the numeric code as text, so 105 shows as "105".
		version.setVersionName(String.valueOf(checkVersionData.versionNum));
		version.setDownloadPath(checkVersionData.downPath);
		// The name is appended directly to the directory string, so that string must already end
		// in a separator. For example, version 105 gives "<dir>norrilio_105.apk".
		version.setLocalPath(SdUtils.getDownloadFilesDir(MyApp.getInstance()) + "norrilio" + String.format("_%s.apk", checkVersionData.versionNum));
		version.setUploadNote(checkVersionData.versionNote);
		version.setReleaseTime(checkVersionData.createTime);
		version.setForceFlag(checkVersionData.isStrong);
		version.setMd5(checkVersionData.md5);
		return version;
	}
}
