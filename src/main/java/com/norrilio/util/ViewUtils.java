/*
 * Helps with Android views: updates switches and text fields without running their listeners,
 * measures views, draws views into bitmaps and sets the selected state. The silent updates use a
 * tag marker. setSwitchChecked and setEditText put DEFAULT_TAG on the view before changing it.
 * OnMCheckedChangeListener and MyTextWatcher see the tag and skip the callback. Bitmaps come from
 * loadBitmapFromView, which re-lays out the view at its current size and draws it on a white
 * canvas.
 */
package com.norrilio.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * ViewUtils 通用工具类
 * 
 * 
 */
public class ViewUtils {

	/**
	 * Marker tag for a change made by code. The listeners cast the tag to String, so these views
	 * should carry only String or null tags.
	 */
	private static final String DEFAULT_TAG = "0";

	/**
	 * 设置开关状态（勾选） 避免勾选时触发勾选事件
	 * 
	 * @param compoundButton
	 *            开关Button
	 * @param checked
	 *            是否勾选
	 */
	public static void setSwitchChecked(CompoundButton compoundButton, boolean checked) {
		// setChecked runs the listener at once while the marker is set, so
		// OnMCheckedChangeListener returns early; the tag is then cleared to null, discarding any
		// earlier tag.
		compoundButton.setTag(DEFAULT_TAG);
		compoundButton.setChecked(checked);//按钮保持一致
		compoundButton.setTag(null);
	}

	/**
	 * 获取ListView的第一个条目view的高度
	 * 
	 * @param listView
	 * @return
	 */
	public static int getListViewFirstItemViewHeight(ListView listView) {
		// The adapter must have at least one item; measure(0, 0) is UNSPECIFIED in both
		// directions, giving the item's unconstrained height.
		View view = listView.getAdapter().getView(0, null, listView);
		view.measure(0, 0);
		return view.getMeasuredHeight();
	}

	/**
	 * Writes test_image.png to the external storage root, overwriting it on every call; the logged
	 * path stays empty when storage is not mounted.
	 */
	public static void viewSaveToImage(View view) {
		view.setDrawingCacheEnabled(true);
		view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		view.setDrawingCacheBackgroundColor(Color.WHITE);
		Bitmap cachebmp = loadBitmapFromView(view);
		String imagePath = "";
		FileOutputStream fos;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File sd = Environment.getExternalStorageDirectory();
				String filename = "test_image.png";
				File file = new File(sd, filename);
				fos = new FileOutputStream(file);
				imagePath = file.getAbsolutePath();
				// PNG is lossless, so the quality value 90 has no effect.
				cachebmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			} else {
				throw new Exception("创建文件失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtils.e("imagePath=" + imagePath);

		view.destroyDrawingCache();
	}

	public static Bitmap viewToBitmap(View view) {
		view.setDrawingCacheEnabled(true);
		view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		view.setDrawingCacheBackgroundColor(Color.WHITE);
		Bitmap cachebmp = loadBitmapFromView(view);
		view.destroyDrawingCache();
		return cachebmp;
	}

	/**
	 * <p>
	 * 将View按当前宽高绘制到白底Bitmap上
	 * </p>
	 * 
	 * @param v
	 * @return
	 */
	private static Bitmap loadBitmapFromView(View v) {
		int w = v.getWidth();
		int h = v.getHeight();
		// The view must already have a nonzero size; createBitmap throws IllegalArgumentException
		// for zero width or height, and nothing here catches it.
		Bitmap bmp = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(Color.WHITE);
		/** 如果不设置canvas画布为白色，则生成透明 */

		v.measure(View.MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		v.layout(v.getLeft(), v.getTop(), v.getLeft() + w, v.getTop() + h);
		v.draw(c);

		return bmp;
	}

	/**
	 * 设置View是否选中，设置刷新
	 * 
	 * @param view
	 * @param isSelect
	 */
	public static void setSelected(final View view, final boolean isSelect) {
		// Below Android N, selecting first clears the state and sets it after 50 ms; deselecting,
		// and any later version, apply at once.
		if (isSelect && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			view.setSelected(false);
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					view.setSelected(isSelect);
				}
			}, 50);
		} else {
			view.setSelected(isSelect);
		}

	}

	/**
	 * 设置EditText，通过设置Tag，在编辑TextChange时通过获取Tag来判断是否不执行事件
	 * 
	 * @param editText
	 * @param textValue
	 */
	public static void setEditText(EditText editText, String textValue) {
		editText.setTag(DEFAULT_TAG);
		// The tag stays set until MyTextWatcher clears it on the next change; a field without that
		// watcher keeps the marker.
		editText.setText(textValue);
	}

	public static abstract class OnMCheckedChangeListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Returns without clearing the tag; setSwitchChecked clears it after setChecked
			// returns.
			if (CheckUtils.isEquals((String) buttonView.getTag(), DEFAULT_TAG)) {
				return;
			}

			onMCheckedChanged(buttonView, isChecked);
		}

		public abstract void onMCheckedChanged(CompoundButton buttonView, boolean isChecked);
	}

	/**
	 * This is not a TextWatcher itself: addTextChangedListener attaches an anonymous watcher that
	 * uses only afterTextChanged.
	 */
	public static abstract class MyTextWatcher {
		public void addTextChangedListener(final EditText editText) {
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (CheckUtils.isEquals((String) editText.getTag(), DEFAULT_TAG)) {
						// Clearing the tag here means only the one change made by setEditText is
						// skipped; later user edits reach doAfterTextChanged.
						editText.setTag(null);
						return;
					}

					doAfterTextChanged(editText, s.toString());
				}
			});
		}

		public abstract void doAfterTextChanged(EditText editText, String text);
	}

	/**
	 * 获取TextView的高度
	 * 
	 * @param view
	 * @param width
	 * @return
	 */
	@SuppressLint("Range")
	public static int getTextViewHeight(TextView view, int width) {
		// The width is fixed exactly, so the height reflects wrapping at that width. The height
		// spec uses the WRAP_CONTENT constant as its size, hence the Range lint suppression.
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.AT_MOST));
		int ret = view.getMeasuredHeight();
		return ret;
	}

	/**
	 * 获取TextView的宽度
	 * 
	 * @param width
	 *            未使用
	 * 
	 * @param view
	 * @return
	 */
	@SuppressLint("Range")
	public static int getTextViewWidth(TextView view, int width) {
		// The width parameter is never read; both directions use the same AT_MOST spec, so the
		// result is the text's natural width.
		view.measure(MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.AT_MOST));
		int ret = view.getMeasuredWidth();
		return ret;
	}

}
