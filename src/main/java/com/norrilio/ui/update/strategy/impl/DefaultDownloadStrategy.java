/*
 * Downloads the APK described by the updater's Version, showing progress on a screen and/or an
 * ongoing notification, and checks its MD5 when one is given. Success is passed on through the
 * confirmation listener. When isPreDownload is set, execute only calls the confirmation listener
 * and downloads nothing. mBackgroundDownload decides whether progress goes to the view or to
 * notification 100. The updater's start-download flag marks a download as running. An MD5 mismatch
 * restarts the download, up to DEFAULT_TRY_COUNT attempts in total.
 */
package com.norrilio.ui.update.strategy.impl;

import android.app.Notification;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.ui.update.NumberProgressBar;
import com.norrilio.ui.update.Update;
import com.norrilio.ui.update.activity.UpdateActivity;
import com.norrilio.ui.update.entity.Version;
import com.norrilio.ui.update.strategy.UpdateStrategy;
import com.norrilio.util.AppUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.NotificationUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.XUtils;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 默认下载策略
 * 
 */
public class DefaultDownloadStrategy extends UpdateStrategy {
	/*版本下载失败最大尝试次数*/
	private static final int DEFAULT_TRY_COUNT = 3;
	/*下载显示视图根视图*/
	private View mShowView;
	/*标题视图*/
	private TextView mTitleView;
	/*进度条*/
	private NumberProgressBar mProgressBar;
	/*取消按钮*/
	private View mCancelButton;
	/*后台下载按钮*/
	private View mBackgroundButton;
	
	/*下载通知*/
	private Notification mNotification;
	/*后台下载*/
	private boolean mBackgroundDownload;
	/*版本下载接口*/
	private Callback.Cancelable mCancelable;

	/*下载失败尝试次数*/
	private int mDownloadFailTryCount;

	public DefaultDownloadStrategy(Context context, Update.Options options) {
		super(context, options);
	}

	
	/*下载界面视图初始化*/
	private void initView() {
		mShowView = LayoutInflater.from(mContext).inflate(R.layout.update_download, null);
		mTitleView = (TextView) mShowView.findViewById(R.id.titleText);
		mProgressBar = (NumberProgressBar) mShowView.findViewById(R.id.progressBar);
		mCancelButton = mShowView.findViewById(R.id.cancelButton);
		mBackgroundButton = mShowView.findViewById(R.id.backgroundButton);
        // A forced update hides both buttons, so the user can only wait for the download to
        // finish.
        if(mUpdater.getVersion().getForceFlag() == 1) {
            mCancelButton.setVisibility(View.GONE);
            mBackgroundButton.setVisibility(View.GONE);
        }
		
		// Both buttons close the update screen. Cancel also aborts the running request and removes
		// notification 100. Background sets the flag before showing the notification, so later
		// onLoading calls update the notification instead of the hidden view.
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (v == mCancelButton) {
					if (mCancelable != null) {
						mCancelable.cancel();
					}
					
					NotificationUtils.dismiss(mContext, 100);
				} else if (v == mBackgroundButton) {
					mBackgroundDownload = true;
					showNotification();
				}
				
				mUpdater.stopActivity();
			}
		};
		
		mCancelButton.setOnClickListener(clickListener);
		mBackgroundButton.setOnClickListener(clickListener);
	}
	
	
	/**
	 * 显示版本下载视图
	 */
	public void showView() {
		LogUtils.d("showView enter");
		// Inflates a new view on every call, so the view fields always point at the most recently
		// shown layout.
		initView();
		
		// Reset so progress is drawn on screen again for this run.
		mBackgroundDownload = false;
		mTitleView.setText(R.string.download_for_you);

		// Reuses an update activity that is already open, such as the version screen, and starts a
		// new one only when none exists.
		UpdateActivity activity = mUpdater.getActivity();
		if (activity != null) {
			activity.showView(mShowView);
		} else {
			mUpdater.startActivity(mContext, mShowView);
		}
	}
	
	
	/*显示下载通知*/
	public void showNotification() {
		String appName = AppUtils.getAppName(mContext);
		String ticker = ResUtils.getString(R.string.downloading_format, appName);
		String state = ResUtils.getString(R.string.downloading_hint_format, appName);
		
		// The notification is kept so showNotifyProgress can rewrite its custom contentView. The
		// ongoing flag keeps it from being swiped away during the download.
		mNotification = NotificationUtils.show(mContext, 100, mUpdater.getNotifyIconRes(), ticker, state, ticker, null, false, 0, Notification.FLAG_ONGOING_EVENT, R.layout.update_download_notify);
		showNotifyProgress(0);
	}

	/*执行下载*/
	public void execute() {
		// Reset only here; retries through startDownload keep counting.
		mDownloadFailTryCount = 0;
		if (mOptions.isPreDownload) {
			if (mConfirmationListener != null) {
				mConfirmationListener.onConfirmate();
			}
		} else {
			if (mOptions.showDownloadNotify) {
				showNotification();
			}
			
			if (mOptions.showDownloadView) {
				showView();
			}
			
			startDownload();
		}
	}

	/*下载开始*/
	private void startDownload() {
		// Asks the updater to stop the cancelable it holds, which DefaultPreDownloadStrategy
		// registers, before this download takes over the flag and the target path.
		if( mUpdater.isStartDownload() ) {
			mUpdater.stopDownloadCancelable();
		}
		mUpdater.setStartDownload(true);
		final Version version = mUpdater.getVersion();
		mUpdater.checkAndDeleteApk(version.getLocalPath());
		LogUtils.d("data:" + version);

		mCancelable = XUtils.download(version.getDownloadPath(), version.getLocalPath(), new Callback.ProgressCallback<File>(){
			@Override
			public void onSuccess(File file) {
				LogUtils.e("onSuccess file:" + file.getAbsolutePath());
				
				// The MD5 check is skipped when the server gave no checksum.
				if( !CheckUtils.isEmpty(version.md5) ) {
					String fileMd5 = EncryptUtils.md5File(file.getAbsolutePath());
					LogUtils.d("check md5: md5:" + version.getMd5() + "  fileMd5:" + fileMd5);
					if( !CheckUtils.isEqualsToLower(version.md5, fileMd5) ) {
						mDownloadFailTryCount++;
						// With a limit of 3, the first and second mismatches (count 1, 2) retry,
						// and the third (count 3) gives up. That makes three downloads at most.
						if( mDownloadFailTryCount < DEFAULT_TRY_COUNT ) {
							// Cleared first so the recursive call does not see a running download
							// and stop it.
							mUpdater.setStartDownload(false);
							startDownload();
							ToastUtils.showLong(R.string.download_failed_retry);
							return;
						} else {
							if (mOptions.showDownloadView && !mBackgroundDownload) {
								mTitleView.setText(R.string.download_failed);
							}
							NotificationUtils.dismiss(mContext, 100);
					
							Update.getInstance().stopActivity();
							ToastUtils.showLong(R.string.download_failed_with_md5);
							return;
						}
					}
				}
				if (mOptions.showDownloadView && !mBackgroundDownload) {
					mTitleView.setText(R.string.download_success);
				}
				
				if (mBackgroundDownload) {
					NotificationUtils.dismiss(mContext, 100);
				}
					
				// Replaces the planned path with the file actually written, which later steps read
				// from the Version.
				version.setLocalPath(file.getAbsolutePath());
				if (mConfirmationListener != null) {
					mConfirmationListener.onConfirmate();
				}
			}
			
			@Override
			public void onError(Throwable throwable, boolean b) {
				throwable.printStackTrace();
				
				LogUtils.e("onError....................");
				if (mOptions.showDownloadView && !mBackgroundDownload) {
					mTitleView.setText(R.string.download_failed);
				}
				
				// Any download error removes the notification and closes the screen, and the
				// exception message is shown as a toast.
				NotificationUtils.dismiss(mContext, 100);
				Update.getInstance().stopActivity();
				
				ToastUtils.showLong(throwable.getMessage());
			}
			
			@Override
			public void onCancelled(Callback.CancelledException e) {
				e.printStackTrace();
				
				LogUtils.d("onCancelled..................");
				NotificationUtils.dismiss(mContext, 100);
				Update.getInstance().stopActivity();
				
				ToastUtils.show(R.string.cancel);
			}
			
			@Override
			public void onFinished() {
				LogUtils.d("onFinished..................");
				// Runs after success, error or cancel, clearing the shared flag and notification
				// 100 whatever the outcome.
				mUpdater.setStartDownload(false);
				NotificationUtils.dismiss(mContext, 100);
			}
			
			@Override
			public void onWaiting() {
				LogUtils.d("onWaiting..................");
				if (mOptions.showDownloadView && !mBackgroundDownload) {
					mTitleView.setText(R.string.download_prepare);
				}
			}
			
			@Override
			public void onStarted() {
				LogUtils.d("onStarted..................");
				if (mOptions.showDownloadView && !mBackgroundDownload) {
					mTitleView.setText(R.string.download_prepare);
					mProgressBar.setProgress(0);
				}
			}
			
			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// Whole percent, for example 512 of 2048 bytes gives 25.
				int progress = (int) (current * 100 / total);
				if (mOptions.showDownloadView && !mBackgroundDownload) {
					mTitleView.setText(R.string.downloading);
					mProgressBar.setProgress(progress);
				}
				
				// The notification shows progress only after the user chose background download,
				// and only if download notifications are enabled.
				if (mOptions.showDownloadNotify && mBackgroundDownload) {
					showNotifyProgress(progress);
				}
			}
		});
	}
	
	
	/*显示下载进度通知*/
	private void showNotifyProgress(int progress) {
		String appName = AppUtils.getAppName(mContext);
		String title = ResUtils.getString(R.string.downloading_format, appName);
		
		// Needs mNotification from showNotification. It writes into the views of its custom
		// layout, then reposts it under id 100.
		mNotification.contentView.setTextViewText(R.id.titleText, title);
		mNotification.contentView.setTextViewText(R.id.progressText, progress + "%");
		mNotification.contentView.setProgressBar(R.id.progressBar, 100, progress, false); 
		NotificationUtils.show(mContext, 100, mNotification);
	}
}
