/*
 * A guide screen that shows a work order QR code chosen by the store's business type and stays
 * open until OK is pressed. The OK handler closes the screen, stores true under
 * START_VIDEO_GUIDE_KEY and then calls StoreRenewalManager's doShowFinish. The back key is
 * ignored, so OK is the only way out.
 */
package com.norrilio.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.manager.StoreRenewalManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.SPUtils;

public class StartVideoGuideActivity extends BaseActivity {

	@ViewId(R.id.mOkButton)
	private View mOkButton;

	@ViewId(R.id.mWorkOrderImage)
	private ImageView mWorkOrderImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_video_guide);
		setupView();
		setupWorkOrderImage();
	}

	private void setupView() {
		mOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// finish() only requests the close, so this line and the next still run within the
				// same click.
				SPUtils.putBoolean(null, "START_VIDEO_GUIDE_KEY", true);
				StoreRenewalManager.getInstance().doShowFinish();
			}
		});
	}

	// Shows the work order QR code matching the store's business type
	private void setupWorkOrderImage() {
		long type = StoreCache.getBusinessType();
		// Business types are checked against fixed groups in order, and each code is built at 300
		// by 300; e.g. type 101 or 120 takes the second branch, and a type in no group leaves the
		// image as the layout set it.
		if (CheckUtils.isOrEquals(type, new long[]{2L, 3L, 999L})) {
			Bitmap qrCode = CommUtils.createQrCode(
					"http://workorder.example/cy", 300, 300, true);
			mWorkOrderImage.setImageBitmap(qrCode);
		} else if (CheckUtils.isOrEquals(type, new long[]{101L, 120L})) {
			Bitmap qrCode = CommUtils.createQrCode(
					"http://workorder.example/fz", 300, 300, true);
			mWorkOrderImage.setImageBitmap(qrCode);
		} else if (CheckUtils.isOrEquals(type, new long[]{100L})) {
			Bitmap qrCode = CommUtils.createQrCode(
					"http://workorder.example/sh", 300, 300, true);
			mWorkOrderImage.setImageBitmap(qrCode);
		} else if (CheckUtils.isOrEquals(type, new long[]{103L})) {
			Bitmap qrCode = CommUtils.createQrCode(
					"http://workorder.example/sx", 300, 300, true);
			mWorkOrderImage.setImageBitmap(qrCode);
		} else if (CheckUtils.isOrEquals(type, new long[]{11L})) {
			Bitmap qrCode = CommUtils.createQrCode(
					"http://workorder.example/ls", 300, 300, true);
			mWorkOrderImage.setImageBitmap(qrCode);
		}
	}

	@Override
	public void onBackPressed() {
	}

}
