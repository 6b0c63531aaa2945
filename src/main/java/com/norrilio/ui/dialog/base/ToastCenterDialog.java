/*
 * Shows a centered message that closes itself after a delay or when tapped. Each show call
 * displays the dialog, sets the text and restarts a single delayed message 0 on the handler, whose
 * only job is to dismiss; a tap removes that message before dismissing.
 */
package com.norrilio.ui.dialog.base;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.util.ResUtils;
import com.norrilio.ui.dialog.base.HDialog.ShowType;

/**
 * 居中显示、到时自动关闭的提示弹窗
 */
public class ToastCenterDialog extends CustomDialog {

	public static final long DURATION_SHORT = 1000;
	public static final long DURATION_MEDIUM = 2000;
	public static final long DURATION_LONG = 3000;

	private Handler mHandler;

	@ViewId(R.id.mToastLayout)
	private View mToastLayout;
	@ViewId(R.id.mToastText)
	private TextView mToastText;

	public ToastCenterDialog(BaseActivity activity) {
		super(activity, ShowType.NONE, 0);
		// The handler is bound to the looper of the thread that builds the dialog, so the timed
		// dismiss runs on that thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				dismiss();
			};
		};
		setupView();
	}

	private void setupView() {

		setViewClick(mToastLayout);

	}

	@Override
	protected int getContentView() {
		return R.layout.dialog_toast_center;
	}

	@Override
	protected void onViewClick(View v) {
		if(v == mToastLayout){
			mHandler.removeMessages(0);
			dismiss();
		}
	}

	public static ToastCenterDialog make(BaseActivity activity) {
		return new ToastCenterDialog(activity);
	}

	public void showLong(int resId) {
		showLong(ResUtils.getString(resId));
	}

	public void showLong(String message) {
		show(message, DURATION_LONG);
	}

	public void showMedium(int resId) {
		showMedium(ResUtils.getString(resId));
	}

	public void showMedium(String message) {
		show(message, DURATION_MEDIUM);
	}

	public void showShort(int resId) {
		showShort(ResUtils.getString(resId));
	}

	public void showShort(String message) {
		show(message, DURATION_SHORT);
	}

	public void show(String message, long duration) {
		show();
		mToastText.setText(message);
		// Clearing before posting restarts the timer: showShort and then showLong 500 ms later
		// dismisses 3000 ms after the second call, not 1000 ms after the first.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, duration);
	}

}
