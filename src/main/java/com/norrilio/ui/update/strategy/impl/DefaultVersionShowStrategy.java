/*
 * Presents a newly found version to the user through a notification and/or a screen showing the
 * release notes, version name and release time. It moves on through the confirmation listener when
 * the user taps OK, or at once when no screen is shown. execute first makes sure the Version has a
 * local path. Cancel removes notification 100 and closes the screen.
 */
package com.norrilio.ui.update.strategy.impl;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.ui.update.Update;
import com.norrilio.ui.update.strategy.UpdateStrategy;
import com.norrilio.util.AppUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.NotificationUtils;
import com.norrilio.util.SdUtils;

/**
 * 默认版本显示策略
 * 
 */
public class DefaultVersionShowStrategy extends UpdateStrategy {
	/*版本显示视图根视图*/
	private View mShowView;
	/*版本内容*/
	private TextView mContentText;
	/*版本号*/
	private TextView mVersionText;
	/*发布时间*/
	private TextView mTimeText;
	/*确认按钮*/
	private View mOkButton;
	/*取消按钮*/
	private View mCancelButton;

	public DefaultVersionShowStrategy(Context context, Update.Options options) {
		super(context, options);
	}

	private void initView() {
		mShowView = LayoutInflater.from(mContext).inflate(R.layout.update_version_show, null);
		mContentText = (TextView) mShowView.findViewById(R.id.contentText);
		mVersionText = (TextView) mShowView.findViewById(R.id.versionText);
		mTimeText = (TextView) mShowView.findViewById(R.id.timeText);
		mOkButton = mShowView.findViewById(R.id.button_ok);
		mCancelButton = mShowView.findViewById(R.id.button_cancel);
        // A forced update hides cancel, leaving OK as the only way forward.
        if(mUpdater.getVersion().getForceFlag() == 1) {
            mCancelButton.setVisibility(View.GONE);
        }
		
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// OK does not close the screen; DefaultDownloadStrategy.showView reuses an open
				// update activity.
				if (v == mOkButton && mConfirmationListener != null) {
					mConfirmationListener.onConfirmate();
				}
				
				if (v == mCancelButton) {
					NotificationUtils.dismiss(mContext, 100);
					mUpdater.stopActivity();
				}
			}
		};
		
		mOkButton.setOnClickListener(clickListener);
		mCancelButton.setOnClickListener(clickListener);
	}
	
	private void checkLocalPath() {
		// Only fills in an empty path. For example, a download URL whose file name is a.apk gives
		// "<sd path><app name>/update/a.apk".
		if (CheckUtils.isEmpty(mUpdater.getVersion().getLocalPath())) {
			mUpdater.getVersion().setLocalPath(SdUtils.getSDCardPath() + AppUtils.getAppName(mContext) + "/update/"
					+ FileUtils.getFileName(mUpdater.getVersion().getDownloadPath()));
		}
	}

	public void showView() {
		LogUtils.d("showView enter");
		initView();
		
		String uploadNote = mUpdater.getVersion().getUploadNote();
		// Null notes show as empty text; otherwise the notes are parsed as HTML.
		mContentText.setText(uploadNote == null ? "" : Html.fromHtml(uploadNote));

		mVersionText.setText(mContext.getString(R.string.find_new_version, mUpdater.getVersion().getVersionName()));
		mTimeText.setText(mContext.getString(R.string.release_time_format, mUpdater.getVersion().getReleaseTime()));
		// Always starts the update activity, without checking for one already open.
		mUpdater.startActivity(mContext, mShowView);
	}
	
	public void showNotification() {
		String appName = AppUtils.getAppName(mContext);
		String ticker = mContext.getString(R.string.find_new_version, mUpdater.getVersion().getVersionName());
		String title = mContext.getString(R.string.find_new_version_2, appName, mUpdater.getVersion().getVersionName());
		String state = mContext.getString(R.string.update_hint_format, appName);
		
		// Tapping the notification opens the app's intent. It uses the same id 100 that the
		// download and cancel paths dismiss.
		NotificationUtils.show(mContext, 100, mUpdater.getNotifyIconRes(), title, state, ticker, AppUtils.getAppIntent(mContext));

	}

	public void execute() {
		checkLocalPath();

		if (mOptions.showHintNotify) {
			showNotification();
		}
		// With no screen, the flow continues without waiting for the user.
		if (mOptions.showHintView) {
			showView();
		} else {
			if (mConfirmationListener != null) {
				mConfirmationListener.onConfirmate();
			}
		}
	}
}
