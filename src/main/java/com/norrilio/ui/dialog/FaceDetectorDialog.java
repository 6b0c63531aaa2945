/*
 * Runs a camera preview dialog that waits for a face near the frame centre, then shows the cropped
 * face and an OK button. The constructor wires the camera source, the detect region and the track
 * listener, raises screen brightness and starts a countdown whose onReset callback dismisses the
 * dialog. show() opens a face view on the presentation screen and starts detection 500 ms later.
 * The first centred track posts its model to the handler, which shows the crop and stops
 * detection. dismissFinish() restores the presentation, detaches the countdown listener and stops
 * detection.
 */
package com.norrilio.ui.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.aip.ImageFrame;
import com.baidu.aip.face.CameraImageSource;
import com.baidu.aip.face.DetectRegionProcessor;
import com.baidu.aip.face.FaceDetectManager;
import com.baidu.aip.face.FaceFilter;
import com.baidu.aip.face.OnFrameAvailableListener;
import com.baidu.aip.face.PreviewView;
import com.baidu.aip.face.TexturePreviewView;
import com.baidu.aip.face.camera.ICameraControl;
import com.baidu.aip.face.camera.PermissionCallback;
import com.baidu.idl.facesdk.FaceInfo;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.CountDownManager;
import com.norrilio.ui.manager.PresentationManager;
import com.norrilio.ui.view.FaceDetectFrontView;
import com.norrilio.util.BrightnessTools;
import com.norrilio.util.ImageUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.SystemUtils;

public class FaceDetectorDialog extends CustomDialog {

    /**
     * Starting count handed to CountDownManager; each tick's value is shown through the
     * second_format string.
     */
    private static final int DEFAULT_COUNT = 30;

    private CountDownManager mCountDownManager;

    private DetectRegionProcessor mCropProcessor;

    private FaceDetectManager mFaceDetectManager;

    private FaceDetectFrontView mFaceDetectFrontView;

    /**
     * When true, showFrame runs the OK path itself with a null view right after capture, so no tap
     * is needed.
     */
    private boolean mIsDetectToOk;

    /**
     * Set on the first centred track and never cleared here, so only one capture message is posted
     * even though onTrack keeps firing until stopFace runs.
     */
    private boolean mIsDetectFinish;

    /**
     * Picks the checkout face view or the ordinary face view both in show() and in
     * dismissFinish(), so set it before show().
     */
    private boolean mIsCheckoutFace;

    @ViewId(R.id.mImageView)
    private ImageView mImageView;

    @ViewId(R.id.mOkButton)
    private View mOkButton;

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;

    @ViewId(R.id.mCountDownText)
    private TextView mCountDownText;

    @ViewId(R.id.mPreviewView)
    private TexturePreviewView mPreviewView;

    /**
     * Cropped face from the captured model; it stays null until showFrame runs, and getBitmap
     * reads it.
     */
    private Bitmap mBitmap;

    private final Runnable mStartFaceRunnable = new Runnable() {
        @Override
        public void run() {
            startFace();
        }
    };

    /**
     * Built with no looper argument, so it handles messages on the thread that created the dialog;
     * onTrack passes its TrackedModel in obj through this handler before any view is touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FaceFilter.TrackedModel res = (FaceFilter.TrackedModel) msg.obj;
            showFrame(res);
            // Detection stops only after the frame is shown; tracks arriving in the meantime are
            // ignored through mIsDetectFinish.
            stopFace();
        }
    };

    public FaceDetectorDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 0.0F);
        setupView();
    }

    private void setupView() {
        // Back press and cancel are both disabled, so the dialog closes only through the close
        // button, the OK path or the countdown's onReset.
        mActivity.enableBackPressed(false);
        setCancelable(false);
        setViewClick(mCloseButton, mOkButton);
        initCamera();
        initBrightness();
        setupCountDown();
    }

    public void setIsDetectToOk(boolean isDetectToOk) {
        mIsDetectToOk = isDetectToOk;
    }

    public void setIsCheckoutFace(boolean isCheckoutFace) {
        mIsCheckoutFace = isCheckoutFace;
    }

    public void setClickOkDismiss(boolean clickOkDismiss) {
        mClickOkDismiss = clickOkDismiss;
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOkClick(v);
        }
    }

    /**
     * Dismisses first when mClickOkDismiss is set, then notifies the listener, which receives a
     * null view when called from showFrame.
     */
    private void doOkClick(View view) {
        if (mClickOkDismiss) {
            dismiss();
        }
        if (mOkClickListener != null) {
            mOkClickListener.onClick(view);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_face_detector;
    }

    private void setupCountDown() {
        // The manager comes from getInstance, and dismissFinish clears the listener set here so
        // later ticks do not reach this dialog.
        mCountDownManager = CountDownManager.getInstance();
        mCountDownManager.setDefaultCount(DEFAULT_COUNT);
        mCountDownManager.setOnCountDownListener(new CountDownManager.OnCountDownListener() {
            @Override
            public void onCountDown(int millisUntilFinished) {
                mCountDownText.setText(ResUtils.getString(R.string.second_format, millisUntilFinished));
                if (mFaceDetectFrontView != null) {
                    // Copies the text just formatted, so both screens show the same count.
                    mFaceDetectFrontView.mCountDownText.setText(mCountDownText.getText());
                }
            }

            @Override
            public void onReset() {
                dismiss();
            }
        });
        mCountDownManager.startCountDown();
    }

    @Override
    public void show() {
        super.show();
        mFaceDetectFrontView = mIsCheckoutFace ? PresentationManager.getInstance().showCheckoutFaceView() : PresentationManager.getInstance().showFaceView();
        // The delay gives the preview time to be laid out, because startFace takes the detect
        // region from its current width and height.
        mHandler.postDelayed(mStartFaceRunnable, 500);
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        if (mIsCheckoutFace) {
            PresentationManager.getInstance().hideCheckoutFaceView();
        } else {
            PresentationManager.getInstance().showDefaultPresentation();
        }
        if (mCountDownManager != null) {
            mCountDownManager.setOnCountDownListener(null);
        }
        // Removing the runnable covers a dismiss within the 500 ms window, so detection is not
        // started after the dialog is gone.
        mHandler.removeCallbacks(mStartFaceRunnable);
        stopFace();
    }

    private void startFace() {
        // The region covers the whole preview in view pixels; for example, a preview 1280 wide and
        // 720 high gives RectF(0, 0, 1280, 720).
        RectF rect = new RectF(0, 0, mPreviewView.getWidth(), mPreviewView.getHeight());
        mCropProcessor.setDetectedRect(rect);
        mFaceDetectManager.start();
    }

    protected void stopFace() {
        mFaceDetectManager.stop();
    }

    @SuppressLint("WrongConstant")
    private void initCamera() {
        // One CameraImageSource feeds both the preview and the detect manager, and mCropProcessor
        // runs as a pre-processor before tracking.
        mFaceDetectManager = new FaceDetectManager(mActivity);
        mCropProcessor = new DetectRegionProcessor();
        CameraImageSource cameraImageSource = new CameraImageSource(mActivity);
        cameraImageSource.setPreviewView(mPreviewView);
        mFaceDetectManager.setImageSource(cameraImageSource);
        mFaceDetectManager.setOnTrackListener(new FaceFilter.OnTrackListener() {
            @Override
            public void onTrack(FaceFilter.TrackedModel model) {
                if (isFaceCenter(model)) {
                    if (!mIsDetectFinish) {
                        mIsDetectFinish = true;
                        mCountDownManager.resetCountDown();
                        // The model travels in the message so the handler can crop it; the 100 ms
                        // delay defers the view update off the track callback.
                        Message msg = mHandler.obtainMessage(0, model);
                        mHandler.sendMessageDelayed(msg, 100);
                    }
                }
            }
        });

        cameraImageSource.getCameraControl().setPermissionCallback(new PermissionCallback() {
            @Override
            public boolean onRequestPermission() {
                // Asks the activity for camera permission with request code 100, and returns true
                // after making the request.
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 100);
                return true;
            }
        });
        cameraImageSource.addOnFrameAvailableListener(new OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(ImageFrame frame) {
                LogUtils.d("onFrameAvailable:" + frame.getWidth() + "x" + frame.getHeight());
                // Each camera frame is also pushed to the presentation face view when one is open.
                updateFrontSurfaceView(frame);
            }
        });
        ICameraControl control = cameraImageSource.getCameraControl();
        control.setPreferredPreviewSize(1280, 720);
        control.setPreviewView(mPreviewView);
        mFaceDetectManager.addPreProcessor(mCropProcessor);
        // Portrait fits the preview to its width and landscape to its height.
        boolean isPortrait = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            mPreviewView.setScaleType(PreviewView.ScaleType.FIT_WIDTH);
        } else {
            mPreviewView.setScaleType(PreviewView.ScaleType.FIT_HEIGHT);
        }
        // Mirroring comes from preferences and defaults to SystemUtils.isHH3568(); scaleX of -1
        // flips the preview horizontally only, not the frames that are tracked.
        boolean face_mirror = SPUtils.getBoolean(null, "KEY_FACE_MIRROR", SystemUtils.isHH3568());
        if (face_mirror) {
            mPreviewView.setScaleX(-1);
        }

        // Stored orientation wins, otherwise the current display rotation is used.
        int rotation = SPUtils.getInt(null, "KEY_FACE_ORIENTATION", mActivity.getWindowManager().getDefaultDisplay().getRotation());
        cameraImageSource.getCameraControl().setDisplayOrientation(rotation);
        cameraImageSource.getCameraControl().setCameraFacing(CommonConfigCache.memberCameraType());
    }

    // The face counts as centred when its centre lies within 300 px of the frame centre on both axes.
    private boolean isFaceCenter(FaceFilter.TrackedModel model) {
        FaceInfo face = model.getInfo();
        ImageFrame imageFrame = model.getImageFrame();
        LogUtils.d("----imageFrame:" + imageFrame.getWidth() + "x" + imageFrame.getHeight());

        // Offsets are in frame pixels; in a 1280x720 frame with the face centre at (700, 500),
        // offset_x is 60 and offset_y is 140, so the face passes, while a centre at x 1000 gives
        // 360 and fails.
        float offset_x = Math.abs(imageFrame.getWidth() / 2f - face.mCenter_x);
        float offset_y = Math.abs(imageFrame.getHeight() / 2f - face.mCenter_y);

        boolean isFaceX = offset_x <= 300;
        boolean isFaceY = offset_y <= 300;
        return isFaceX && isFaceY;
    }

    private void updateFrontSurfaceView(ImageFrame frame) {
        if (mFaceDetectFrontView == null) {
            return;
        }
        mFaceDetectFrontView.updateFrontSurfaceView(frame);
    }

    private void initBrightness() {
        int brightness = BrightnessTools.getScreenBrightness(mActivity);
        // Brightness is only raised to 200 when it is lower; a higher value is left unchanged.
        if (brightness < 200) {
            BrightnessTools.setBrightness(mActivity, 200);
        }
    }

    private void showFrame(FaceFilter.TrackedModel model) {
        // The crop comes from the tracked model's own frame, not from the preview view.
        mBitmap = model.cropFace();
        LogUtils.d("showFrame bitmap: w:" + mBitmap.getWidth() + "  " + "h:" + mBitmap.getHeight());
        mImageView.setImageBitmap(mBitmap);


        // The preview and countdown are swapped out for the captured image and the OK button.
        mPreviewView.setVisibility(View.GONE);
        mCountDownText.setVisibility(View.GONE);
        mOkButton.setVisibility(View.VISIBLE);
        if (mFaceDetectFrontView != null) {
            mFaceDetectFrontView.showFrame(mBitmap);
        }

        if (mIsDetectToOk) {
            doOkClick(null);
        }
    }


    public Bitmap getBitmap() {
        // Each call builds a new 150x150 scaled copy from mBitmap.
        Bitmap ratio = ImageUtils.ratio(mBitmap, 150, 150);
        LogUtils.d("showFrame ratio: w:" + ratio.getWidth() + "  " + "h:" + ratio.getHeight());
        return ratio;
    }
}
