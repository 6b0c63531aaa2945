/*
 * Fetches the APK in the background with no view or notification, so a later step can find the
 * file already downloaded. It runs only when isPreDownload is set; otherwise it just calls the
 * confirmation listener. A download already in progress is left alone. The cancelable is handed to
 * the updater, which lets DefaultDownloadStrategy stop it through stopDownloadCancelable. The
 * confirmation listener is reached only after a download that passes the MD5 check.
 */
package com.norrilio.ui.update.strategy.impl;

import android.content.Context;

import com.norrilio.ui.update.Update;
import com.norrilio.ui.update.entity.Version;
import com.norrilio.ui.update.strategy.UpdateStrategy;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.XUtils;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 预下载策略
 * 
 */
public class DefaultPreDownloadStrategy extends UpdateStrategy {
	
	/*版本下载失败最大尝试次数*/
	private static final int DEFAULT_TRY_COUNT = 3;

	/*下载失败尝试次数*/
	private int mDownloadFailTryCount;

	public DefaultPreDownloadStrategy(Context context, Update.Options options) {
		super(context, options);
	}
	
	public void execute() {
		mDownloadFailTryCount = 0;
		if (!mOptions.isPreDownload) {
			if (mConfirmationListener != null) {
				mConfirmationListener.onConfirmate();
			}
		} else {
			startDownload();
		}
	}

	/*下载开始*/
	private void startDownload() {
		// Unlike the interactive strategy, a running download is not replaced; this call simply
		// does nothing.
		if( mUpdater.isStartDownload() ) {
			return;
		}
		mUpdater.setStartDownload(true);
		
		final Version version = mUpdater.getVersion();
		mUpdater.checkAndDeleteApk(version.getLocalPath());
		LogUtils.d("data:" + version);
		Callback.Cancelable cancelable = XUtils.download(version.getDownloadPath(), version.getLocalPath(), new Callback.ProgressCallback<File>(){
			@Override
			public void onSuccess(File file) {
				LogUtils.e("onSuccess file:" + file.getAbsolutePath());
				if( !CheckUtils.isEmpty(version.md5) ) {
					String fileMd5 = EncryptUtils.md5File(file.getAbsolutePath());
					LogUtils.d("check md5: md5:" + version.getMd5() + "  fileMd5:" + fileMd5);
					if( !CheckUtils.isEqualsToLower(version.md5, fileMd5) ) {
						// Gives three attempts at most. After the third mismatch it only logs, and
						// the confirmation listener is never called.
						mDownloadFailTryCount++;
						if( mDownloadFailTryCount < DEFAULT_TRY_COUNT ) {
							mUpdater.setStartDownload(false);
							startDownload();
							return;
						} else {
							LogUtils.d("check md5 failed.... return.......: md5:" + version.getMd5() + "  fileMd5:" + fileMd5);
							return;
						}
					}
				}
				
				version.setLocalPath(file.getAbsolutePath());
				if (mConfirmationListener != null) {
					mConfirmationListener.onConfirmate();
				}
			}
			
			@Override
			public void onError(Throwable throwable, boolean b) {
				throwable.printStackTrace();
				LogUtils.e("onError....................");
			}
			
			@Override
			public void onCancelled(Callback.CancelledException e) {
				e.printStackTrace();
				LogUtils.d("onCancelled..................");
			}
			
			@Override
			public void onFinished() {
				LogUtils.d("onFinished..................");
				// Clears the shared flag on every outcome, so a later execute can start a new
				// download.
				mUpdater.setStartDownload(false);
			}
			
			@Override
			public void onWaiting() {
				LogUtils.d("onWaiting..................");
			}
			
			@Override
			public void onStarted() {
				LogUtils.d("onStarted..................");
			}
			
			@Override
			public void onLoading(long total, long current, boolean isDownloading) {

			}
		});
		// Registered only after XUtils.download returns.
		mUpdater.setDownloadCancelable(cancelable);
	}
}
