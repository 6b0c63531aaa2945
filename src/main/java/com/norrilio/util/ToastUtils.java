/*
 * Shows toast messages from string resources, literal text or format strings, with a centered
 * custom-layout variant and an RFID menu variant. Every path reads the static context set by init,
 * so init must run first; the resource-id overloads dereference it directly. The short and long
 * overloads format their text with String.format and then hand it to the private show, which
 * reuses one cached Toast. The centered and RFID toasts are built fresh on each call and cancelled
 * by a posted timer.
 */
package com.norrilio.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrilio.R;

/**
 * toast 提示
 * 
 * 
 */
public class ToastUtils {

	private static Context mContext;
	/**
	 * Cached toast shared by every short and long call; each call updates its text and duration
	 * and shows it again.
	 */
	private static Toast mToast;

	/**
	 * 必须初始化才能使用
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		mContext = context;
		// Dropping the cached toast makes the next show build a new one from the new context.
		mToast = null;
	}

	public static void show(int resId) {

		show(mContext.getResources().getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showLong(int resId) {
		show(mContext.getResources().getString(resId), Toast.LENGTH_LONG);
	}

	public static void show(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void showLong(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	/**
	 * A call with only a resource id picks show(int) above, because Java prefers the fixed-arity
	 * overload over the varargs one.
	 */
	public static void show(int resId, Object... args) {
		String msg = String.format(mContext.getResources().getString(resId), args);
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void showLong(int resId, Object... args) {
		String msg = String.format(mContext.getResources().getString(resId), args);
		show(msg, Toast.LENGTH_LONG);
	}

	/**
	 * The text goes through String.format, so a literal percent sign must be written as %%;
	 * show(String) with no args passes text unchanged.
	 */
	public static void show(String format, Object... args) {
		String msg = String.format(format, args);
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void showLong(String format, Object... args) {
		String msg = String.format(format, args);
		show(msg, Toast.LENGTH_LONG);
	}

	public static void showCenter(int resId, Object... args) {
		String msg = String.format(mContext.getResources().getString(resId), args);
		showCenter(msg, Toast.LENGTH_SHORT);
	}

	public static void showCenter(String format, Object... args) {
		String msg = String.format(format, args);
		showCenter(msg, Toast.LENGTH_SHORT);
	}

	private static void show(String msg, int duration) {
		// Only the first call builds the toast and enlarges the text of the first child of its
		// default view; later calls only change text and duration.
		if (mToast == null) {
			mToast = Toast.makeText(mContext, msg, duration);
			LinearLayout layout = (LinearLayout) mToast.getView();
			if (layout != null) {
				TextView textView = (TextView) layout.getChildAt(0);
				if (textView != null) {
					textView.setTextSize(mContext.getResources().getDimension(R.dimen.txt_medium));
				}
			}
		}

		mToast.setText(msg);
		mToast.setDuration(duration);
		mToast.show();
	}

	private static void showCenter(String msg, int duration) {
		// The layout is inflated on every call and must contain a TextView with id mTextView.
		View view = View.inflate(mContext, R.layout.view_toast_center, null);
		TextView mTextView = (TextView) view.findViewById(R.id.mTextView);

		mTextView.setText(msg);

		final Toast toast = new Toast(mContext);
		toast.setView(view);

		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

		// Cancels the toast after one second whatever duration was passed.
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				toast.cancel();
			}
		}, 1000);
	}

	public static void showRFIDReadMenu(int menuId) {
		View view = View.inflate(mContext, R.layout.view_toast_rfid_read_menu, null);
		TextView mTextView = (TextView) view.findViewById(R.id.mTextView);
		TextView mHintTextView = (TextView) view.findViewById(R.id.mHintTextView);

		mTextView.setText(String.valueOf(menuId));

		mHintTextView.setText(ResUtils.getString(R.string.rfid_read_menu_fmt, menuId));

		final Toast toast = new Toast(mContext);
		toast.setView(view);

		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

		// Cancels the toast after two seconds even though LENGTH_LONG was requested.
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				toast.cancel();
			}
		}, 2000);
	}
}
