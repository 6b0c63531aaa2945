/*
 * Drives a face-detection panel whose views are bound to the @ViewId fields, which the constructor
 * relies on being set by the time the base constructor returns. Camera frames arrive through
 * updateFrontSurfaceView, are converted to bitmaps and drawn centred on the preview surface.
 * resetView returns the panel to its live-preview state, and showFrame switches it to the
 * captured-result state by hiding the preview and the countdown.
 */
package com.norrilio.ui.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.aip.ImageFrame;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.SystemUtils;

public class FaceDetectFrontView extends BaseHolder {

	@ViewId(R.id.mPreviewView)
	public SurfaceView mPreviewView;
	@ViewId(R.id.mImageView)
	public ImageView mImageView;
	@ViewId(R.id.mDetectTitleText)
	public TextView mDetectTitleText;
	@ViewId(R.id.mCountDownText)
	public TextView mCountDownText;
	@ViewId(R.id.mOkButton)
	public View mOkButton;
	@ViewId(R.id.mCloseButton)
	public View mCloseButton;
	@ViewId(R.id.mFaceDetectLayout)
	public View mFaceDetectLayout;
	
	public FaceDetectFrontView (View aParentView){
		super(aParentView);
		
		// Mirrors the preview surface horizontally, so the live image reads like a mirror to the
		// person in front of the camera.
		mPreviewView.setScaleX(-1);
	}

	public void resetView() {
		mDetectTitleText.setText(R.string.face_detecting);
		mImageView.setImageResource(0);
		mPreviewView.setVisibility(View.VISIBLE);
		mCountDownText.setVisibility(View.VISIBLE);
		mOkButton.setVisibility(View.GONE);
	}

	/**
	 * 绘制前置摄像头信息
	 * 
	 * @param frame
	 */
	public void updateFrontSurfaceView(ImageFrame frame) {
		// A null bitmap means the conversion threw, and the frame is skipped before the surface is
		// locked.
		Bitmap bitmap = rgbToBitmap(frame.getArgb(), frame.getWidth(), frame.getHeight());
		if (bitmap == null) {
			return;
		}
		// 居中绘制
		int width = mPreviewView.getWidth();
		int height = mPreviewView.getHeight();
		// Centres the frame in the view; e.g. an 800x600 view and a 640x480 frame give left 80 and
		// top 60, and a frame larger than the view gives negative offsets and is cropped.
		int left = (width / 2) - frame.getWidth() / 2;
		int top = (height / 2) - frame.getHeight() / 2;
		// 人脸像摄像头翻转
		Matrix matrix = new Matrix();
		// The flip is applied around the frame's own centre before the translation, so the
		// mirrored bitmap stays within the same centred rectangle.
		matrix.postScale(-1f, 1f, frame.getWidth() / 2, frame.getHeight() / 2);
		matrix.postTranslate(left, top);
		Canvas canvas = mPreviewView.getHolder().lockCanvas();
		// lockCanvas returns null while the surface is not ready, and that frame is then dropped.
		if (canvas == null) {
			return;
		}
		// Clearing first stops the previous frame from showing around a smaller bitmap.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		if (SystemUtils.isHH3568()) {// 如果是3568则翻转
			canvas.drawBitmap(bitmap, matrix, null);
		} else {// 不翻转
			canvas.drawBitmap(bitmap, left, top, null);
		}
		mPreviewView.getHolder().unlockCanvasAndPost(canvas);
	}

	private static Bitmap rgbToBitmap(int[] rgb, int width, int height) {
		Bitmap bitmap = null;
		try {
			// RGB_565 drops alpha, and an array shorter than width*height makes createBitmap
			// throw, which is caught here.
			bitmap = Bitmap.createBitmap(rgb, width, height, Bitmap.Config.RGB_565);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public void showFrame(Bitmap aBitmap) {
		mDetectTitleText.setText(R.string.face_detect_success);
		mImageView.setImageBitmap(aBitmap);
		mPreviewView.setVisibility(View.GONE);
		mCountDownText.setVisibility(View.GONE);
	}
}
