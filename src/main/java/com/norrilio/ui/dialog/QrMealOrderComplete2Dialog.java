/*
 * Runs a dialog that finds and completes self-pickup meal orders. The customer is identified in
 * one of three ways: a typed or scanned consumption code, a member card number, or a face seen by
 * the camera. Every path ends in getCurrentMealList, which fills the info view with pending
 * orders. Tapping an order runs startOrderComplete, which completes the order in the background,
 * may print it, and then shows the result view. mViewType records which view is active, and one
 * shared countdown dismisses the dialog when it resets. Face results travel from the detection
 * listener through mHandler to showFrame, and then on to the member face search.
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
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.QrOrderTypeEnum;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.IQrDishesOrderController;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.entity.qrdishesOrder.MallPrintVo;
import com.norrilio.controller.entity.qrdishesOrder.VerifyCompleteVo;
import com.norrilio.controller.manager.TencentCloudManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.QrDishesOrderListRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.support.thirdpart.MscManager;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.QrMealOrderCompleteListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.CountDownManager;
import com.norrilio.ui.manager.ImageManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.PresentationManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.FaceDetectFrontView;
import com.norrilio.ui.view.base.MListView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.BrightnessTools;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ImageUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class QrMealOrderComplete2Dialog extends CustomDialog {
    /**
     * View states used by mViewType. switchView shows at most one of the scan, info and result
     * layouts. VIEW_FACE hides all three and shows the face presentation in their place.
     */
    private final static int VIEW_SCAN = 0;
    private final static int VIEW_FACE = 1;
    private final static int VIEW_INFO = 2;
    private final static int VIEW_RESULT = 3;
    /**
     * Starting count given to the countdown when the dialog opens. A successful completion
     * restarts it at 3.
     */
    private final static int DEFAULT_COUNT = 90;

    @Autowired
    private ICheckoutController mCheckoutController;
    @Autowired
    private IPrintController mPrintController;
    /**
     * Used only on background threads, to mark an order complete and to send its print job.
     */
    @Autowired
    private IQrDishesOrderController mQrOrderController;

    @ViewId(R.id.mImageView)
    private ImageView mImageView;
    @ViewId(R.id.mPreviewView)
    private TexturePreviewView mPreviewView;
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mOkButton)
    private TextView mOkButton;
    @ViewId(R.id.mCountDownText)
    private TextView mCountDownText;
    @ViewId(R.id.mPrintCheckBoxText)
    private TextView mPrintCheckBoxText;
    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;
    /**
     * Reads codes typed or scanned into mInputEdit. It is stopped while the face view is active
     * and started again when the dialog returns to scan.
     */
    private ExternalInputView mExternalInputView;
    /**
     * This is a shared singleton, so dismissFinish clears its listener. Without that, later ticks
     * or a reset would keep reaching this dialog's views and its dismiss call.
     */
    private CountDownManager mCountDownManager;

    @ViewId(R.id.mScanVerifyLayout)
    private View mScanVerifyLayout;
    @ViewId(R.id.mFaceVerifyLayout)
    private View mFaceVerifyLayout;
    @ViewId(R.id.mInfoLayout)
    private View mInfoLayout;
    @ViewId(R.id.mResultLayout)
    private View mResultLayout;

    @ViewId(R.id.mMemberLayout)
    private View mMemberLayout;
    @ViewId(R.id.mMemberPictureImage)
    private ImageView mMemberPictureImage;
    @ViewId(R.id.mMemberNameText)
    private TextView mMemberNameText;
    @ViewId(R.id.mMemberMobileText)
    private TextView mMemberMobileText;

    @ViewId(R.id.mInfoMealLayout)
    private View mInfoMealLayout;
    @ViewId(R.id.mMealListView)
    private MListView mMealListView;
    private QrMealOrderCompleteListAdapter mAdapter;
    @ViewId(R.id.mInfoEmptyLayout)
    private View mInfoEmptyLayout;
    @ViewId(R.id.mInfoEmptyText)
    private TextView mInfoEmptyText;
    @ViewId(R.id.mResultImage)
    private ImageView mResultImage;
    @ViewId(R.id.mResultText)
    private TextView mResultText;


    private FaceDetectManager mFaceDetectManager;
    /**
     * Sets the region the face detector examines. startFace fills it with the full preview
     * rectangle.
     */
    private DetectRegionProcessor mCropProcessor;
    /**
     * Set once the first centred face is accepted. Nothing in this class sets it back to false, so
     * at most one face result is posted during the dialog's life.
     */
    private boolean mIsDetectFinish;
    @SuppressLint("HandlerLeak")
    private Handler mHandler;
    /**
     * Last cropped face. showFrame sets it, and getBitmap scales it.
     */
    private Bitmap mBitmap;
    /**
     * Front view returned by PresentationManager when face mode opens. It stays null until then,
     * so every use of it is null-checked.
     */
    private FaceDetectFrontView mFaceDetectFrontView;

    public QrMealOrderComplete2Dialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 0.0F);

        mViewType = VIEW_SCAN;
        // Receives the TrackedModel posted by the track listener. It shows the cropped face, which
        // also starts the member search, and then stops detection so no further frames are
        // examined.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                FaceFilter.TrackedModel model = (FaceFilter.TrackedModel) msg.obj;
                showFrame(model);
                stopFace();
            }
        };
        setupView();
    }

    private void setupView() {
        // Back press is disabled and the dialog cannot be cancelled. It closes only through the
        // close button, the OK button in the info or result view, or the countdown reset.
        mActivity.enableBackPressed(false);
        setCancelable(false);
        setViewClick(mCloseButton, mOkButton, mPrintCheckBoxText);

        // The order matters. switchView(VIEW_SCAN) calls hideFaceView, which uses
        // mFaceDetectManager built in initCamera, and it also calls mExternalInputView.start. Both
        // objects must exist before the switch.
        setupListView();
        initCamera();
        initBrightness();
        setupCountDown();
        setupExternalInputView();
        switchView(VIEW_SCAN);
        startCountDown(DEFAULT_COUNT);
        // The print option starts selected. Its current state is read each time an order row is
        // tapped.
        ViewUtils.setSelected(mPrintCheckBoxText, true);
    }

    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String code) {
                // Empty input is ignored and the view does not change.
                if (CheckUtils.isEmpty(code)) {
                    return;
                }
                // Any code starting with "DC-" is treated as a consumption code. Anything else,
                // for example "88001234", is treated as a member card number.
                if (code.startsWith("DC-")) {
                    startQueryDataByConsumeCode(code);
                } else {
                    startQueryDataByMemberCard(code);
                }
            }
        });
        mExternalInputView.start();
    }

    private void setupListView() {
        // The adapter starts with an empty list. showInfoView replaces its contents after each
        // lookup.
        mAdapter = new QrMealOrderCompleteListAdapter(mActivity, new ArrayList<QrDishesOrderVo>());
        mMealListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int type) {
                QrDishesOrderVo orderVo = mAdapter.getItem(position);
                boolean isPrint = mPrintCheckBoxText.isSelected();
                startOrderComplete(orderVo, isPrint);
            }
        });
    }

    private void switchView(int viewType) {
        mViewType = viewType;
        mScanVerifyLayout.setVisibility(viewType == VIEW_SCAN ? View.VISIBLE : View.GONE);
        mInfoLayout.setVisibility(viewType == VIEW_INFO ? View.VISIBLE : View.GONE);
        mResultLayout.setVisibility(viewType == VIEW_RESULT ? View.VISIBLE : View.GONE);
        // The button reads "back" by default, which is what the info and result views keep. Scan
        // and face mode overwrite it with the label for the other verification mode.
        mOkButton.setText(R.string.back);
        if (viewType == VIEW_SCAN) {
            mOkButton.setText(com.norrilio.R.string.face_verify);
            mExternalInputView.start();

            // This runs on every switch to scan, including the first one. It restores the default
            // presentation and stops face detection.
            hideFaceView();
        } else if (viewType == VIEW_FACE) {
            mOkButton.setText(R.string.scan_verify);
            // External input is paused so scanned codes are not handled while waiting for a face.
            mExternalInputView.stop();
            showFaceView();
        }
    }

    public void setClickOkDismiss(boolean clickOkDismiss) {
        mClickOkDismiss = clickOkDismiss;
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mCloseButton) {
            dismiss();
        } else if (view == mOkButton) {
            doOkClick(view);
        } else if (view == mPrintCheckBoxText) {
            mPrintCheckBoxText.setSelected(!mPrintCheckBoxText.isSelected());
        }
    }

    private void doOkClick(View view) {
        // In scan and face mode the OK button switches between the two verification modes. From
        // the info or result view it closes the dialog.
        if (mViewType == VIEW_SCAN) {
            switchView(VIEW_FACE);
        } else if (mViewType == VIEW_FACE) {
            switchView(VIEW_SCAN);
        } else {
            dismiss();
        }
    }

    private void setupCountDown() {
        mCountDownManager = CountDownManager.getInstance();
        mCountDownManager.setOnCountDownListener(new CountDownManager.OnCountDownListener() {
            @Override
            public void onCountDown(int count) {
                // The count is formatted with second_format. It is mirrored into the face front
                // view whenever that view exists, so both screens show the same number.
                mCountDownText.setText(ResUtils.getString(R.string.second_format, count));
                if (mFaceDetectFrontView != null) {
                    mFaceDetectFrontView.mCountDownText.setText(mCountDownText.getText());
                }
            }

            @Override
            public void onReset() {
                // A countdown reset closes the dialog, whichever view is showing.
                dismiss();
            }
        });
    }

    private void startCountDown(int count) {
        // The default count is replaced before starting. For example, startCountDown(3) after a
        // success gives a short countdown before the reset dismisses the dialog.
        mCountDownManager.setDefaultCount(count);
        mCountDownManager.startCountDown();
    }

    /**
     * Current view state. doOkClick reads it to choose an action, and dismissFinish reads it to
     * decide whether face mode needs tearing down.
     */
    private int mViewType;

    private void showFaceView() {
        // The front view must be stored before startFace so that incoming frames and countdown
        // ticks have a target.
        mFaceDetectFrontView = PresentationManager.getInstance().showFaceView();
        startFace();
    }

    private void hideFaceView() {
        PresentationManager.getInstance().showDefaultPresentation();
        stopFace();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        // Unhooking the listener stops the shared countdown from calling dismiss again, or writing
        // text, on a dialog that is already gone.
        if (mCountDownManager != null) {
            mCountDownManager.setOnCountDownListener(null);
        }
        // The face presentation is hidden here if it was shown while the dialog was open.
        if (mViewType == VIEW_FACE || mFaceDetectFrontView != null) {
            hideFaceView();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_qr_meal_order_complete_2;
    }

    private void startFace() {
        // The preview's width and height are read at call time. An 800 x 600 preview gives a
        // detection rect of (0, 0, 800, 600), so the whole preview is searched.
        RectF rectF = new RectF(0, 0, mPreviewView.getWidth(), mPreviewView.getHeight());
        mCropProcessor.setDetectedRect(rectF);
        mFaceDetectManager.start();
    }

    protected void stopFace() {
        mFaceDetectManager.stop();
    }

    /**
    * 初始化摄像头与人脸检测，需要时申请摄像头权限
    */
    @SuppressLint("WrongConstant")
    private void initCamera() {
        mFaceDetectManager = new FaceDetectManager(mActivity);
        mCropProcessor = new DetectRegionProcessor();
        CameraImageSource cameraImageSource = new CameraImageSource(mActivity);
        cameraImageSource.setPreviewView(mPreviewView);
        // Camera frames become the detector's image source, and the same source drives
        // mPreviewView.
        mFaceDetectManager.setImageSource(cameraImageSource); // 视频流
        mFaceDetectManager.setOnTrackListener(new FaceFilter.OnTrackListener() {
            @Override
            public void onTrack(FaceFilter.TrackedModel model) {
                // The flag is set before posting, so frames tracked during the 100 ms delay cannot
                // post a second message.
                if (isFaceCenter(model) && !mIsDetectFinish) {
                    mIsDetectFinish = true;
                    Message msg = mHandler.obtainMessage(0, model);
                    mHandler.sendMessageDelayed(msg, 100);
                }
            }
        });
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public boolean onRequestPermission() {
                // Asks for the CAMERA permission with request code 100 when the camera control
                // needs it, and returns true.
                ActivityCompat.requestPermissions(mActivity, new String[] {Manifest.permission.CAMERA}, 100);
                return true;
            }
        };
        cameraImageSource.getCameraControl().setPermissionCallback(callback);
        cameraImageSource.addOnFrameAvailableListener(new OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(ImageFrame frame) {
                // Every frame is forwarded. updateFrontSurfaceView drops frames until face mode
                // has created the front view.
                LogUtils.d("onFrameAvailable:" + frame.getWidth() + "x" + frame.getHeight());
                updateFrontSurfaceView(frame);
            }
        });


        ICameraControl cameraControl = cameraImageSource.getCameraControl();
        // Requests an 800 x 600 preview. isFaceCenter's 300-pixel tolerances are measured against
        // the frame size the camera actually delivers.
        cameraControl.setPreferredPreviewSize(800, 600);
        cameraControl.setPreviewView(this.mPreviewView);

        // The crop processor runs before detection, so the rect set in startFace limits where
        // faces are searched for.
        mFaceDetectManager.addPreProcessor(mCropProcessor);

        boolean isPortrait = mActivity.getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_PORTRAIT;
        // Portrait screens fit the preview to its width, and landscape screens fit it to its
        // height.
        if (isPortrait) {
            mPreviewView.setScaleType(PreviewView.ScaleType.FIT_WIDTH);
        } else {
            mPreviewView.setScaleType(PreviewView.ScaleType.FIT_HEIGHT);
        }
        // Mirrors the preview horizontally when the KEY_FACE_MIRROR preference is true. If the
        // preference is unset, the default comes from SystemUtils.isHH3568().
        if (SPUtils.getBoolean(null, "KEY_FACE_MIRROR", SystemUtils.isHH3568())) {
            mPreviewView.setScaleX(-1);
        }

        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        // The current display rotation is passed to the camera so the preview is oriented to
        // match. The camera facing comes from the store configuration.
        cameraImageSource.getCameraControl().setDisplayOrientation(rotation);
        cameraImageSource.getCameraControl().setCameraFacing(CommonConfigCache.memberCameraType());

    }

    /**
    * 人脸是否在中央
    */
    private boolean isFaceCenter(FaceFilter.TrackedModel trackedModel) {
        // The face centre must lie within 300 pixels of the frame centre on each axis. In an 800 x
        // 600 frame the centre is (400, 300): a face at (650, 420) passes, while one at (750, 300)
        // fails because 350 > 300. For a frame 600 or fewer pixels high, any centre inside the
        // frame passes the vertical test.
        FaceInfo faceInfo = trackedModel.getInfo();
        ImageFrame imageFrame = trackedModel.getImageFrame();
        LogUtils.d("----imageFrame:" + imageFrame.getWidth() + "x" + imageFrame.getHeight());
        int diffW = 300;
        int diffH = 300;
        boolean isCenterW = Math.abs(imageFrame.getWidth() / 2.0f - faceInfo.mCenter_x) <= diffW; //判断人脸x轴坐标
        boolean isCenterH = Math.abs(imageFrame.getHeight() / 2.0f - faceInfo.mCenter_y) <= diffH; //判断人脸y轴坐标
        return isCenterW && isCenterH;
    }

    private void updateFrontSurfaceView(ImageFrame frame) {
        // Frames arrive as soon as the camera runs, which can be before any front view exists.
        if (mFaceDetectFrontView == null)
        {
            return;
        }
        mFaceDetectFrontView.updateFrontSurfaceView(frame);
    }

    /**
    * 屏幕亮度低于200时调高到200
    */
    private void initBrightness() {
        // Brightness below 200 is raised to 200. Screens that are already brighter are left
        // unchanged.
        if (BrightnessTools.getScreenBrightness(mActivity) < 200) {
            BrightnessTools.setBrightness(mActivity, 200);
        }
    }

    private void showFrame(FaceFilter.TrackedModel trackedFaceModel) {
        // Runs on mHandler's thread. The cropped face is shown in the dialog and on the front
        // view, and the live preview is hidden so the still image stays in view.
        mBitmap = trackedFaceModel.cropFace();
        LogUtils.d("showFrame bitmap: w:" + mBitmap.getWidth() + "  h:" + mBitmap.getHeight());
        mImageView.setImageBitmap(mBitmap);

        mPreviewView.setVisibility(View.GONE);
        if (mFaceDetectFrontView != null) {
            mFaceDetectFrontView.showFrame(mBitmap);
        }

        startSearchMemberFace(mBitmap);
    }

    public Bitmap getBitmap() {
        // Returns a thumbnail scaled to 150 x 150 from the last cropped face. It needs showFrame
        // to have run first, because mBitmap is null until then.
        Bitmap thumb = ImageUtils.ratio(mBitmap, 150, 150);
        LogUtils.d("showFrame ratio: w:" + thumb.getWidth() + "  h:" + thumb.getHeight());
        return thumb;
    }

    private void showResultView(boolean isSuccess, String msg) {
        switchView(VIEW_RESULT);
        // Success shows a green tick, and failure shows a red error icon and red text.
        mResultImage.setImageResource(isSuccess ? R.mipmap.ic_success : R.mipmap.ic_error);
        mResultText.setTextColor(mActivity.getResources().getColor(isSuccess ? R.color.comm_green : R.color.comm_red));
        mResultText.setText(msg);
        // Only a success restarts the countdown, at 3. A failure leaves the running countdown
        // unchanged, so the message stays up until the count ends or the user taps back.
        if (isSuccess) {
            startCountDown(3);
        }
        // Speaks a fixed success or failure phrase through MscManager.
        MscManager.getInstance().speech(isSuccess ? "核销完成" : "核销失败");
    }

    public void setData(String code) {
        // Lets a caller pass a consumption code straight in, with the same checks as scanner
        // input.
        startQueryDataByConsumeCode(code);
    }

    private void startQueryDataByConsumeCode(String code) {
        //消费码格式：DC-<编码>-<订单号>
        if (CheckUtils.isEmpty(code) || !code.startsWith("DC-")) {
            showResultView(false, ResUtils.getString(R.string.invalid_meal_order_code));
            return;
        }
        // The code must split on "-" into exactly three parts, and the third part is the order id.
        // "DC-A1-1024" gives order 1024. "DC-A-1-1024" has four parts and is rejected.
        String[] array = code.split("-");
        boolean isValid = !CheckUtils.isEmpty(array) && array.length == 3;
        if (isValid) {
            Long orderId = ParseUtils.parseLong(array[2]);
            getCurrentMealList(orderId, null);
        } else {
            showResultView(false, ResUtils.getString(R.string.invalid_meal_order_code));
        }
    }

    private void startQueryDataByMemberCard(String cardId) {
        // The loading indicator is dismissed on both the success and failure callbacks.
        mActivity.showLoading(false);
        Api.queryMemberByCardId(StoreCache.getStoreId(), cardId, new OnApiCallback<ResultData<StoreMember>>() {
            @Override
            public void onSuccess(ResultData<StoreMember> resultData) {
                mActivity.dismissLoading();
                // An error from the server, or a member that is not found, ends in the failure
                // view. A member that is found lists that member's orders.
                if (ResultHelper.isFailed(resultData)) {
                    showResultView(false, resultData.message);
                    return;
                }
                StoreMember member = resultData.data;
                if (member == null) {
                    showResultView(false, ResUtils.getString(R.string.member_null));
                } else {
                    getCurrentMealList(null, resultData.data);
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                showResultView(false, e.getMessage());
            }
        });
    }

    private void startSearchMemberFace(final Bitmap bitmap) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<StoreMember>>() {
            @Override
            public ResultData<StoreMember> doInBackground() {
                // Encoding and the face search run on a background thread. An MException is turned
                // into a failed ResultData so that onPostExecute handles both outcomes in one
                // place.
                String imageString = ImageUtils.bitmapToBase64(bitmap);
                try {
                    StoreMember data = TencentCloudManager.getInstance().searchFace(imageString);
                    return ResultHelper.successResultData(data);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<StoreMember> resultData) {
                mActivity.dismissLoading();
                // The outcome is handled exactly as for a card lookup. A missing member shows
                // member_null, and a found member lists that member's orders.
                if (ResultHelper.isFailed(resultData)) {
                    showResultView(false, resultData.message);
                    return;
                }
                StoreMember member = resultData.data;
                if (member == null) {
                    showResultView(false, ResUtils.getString(R.string.member_null));
                } else {
                    getCurrentMealList(null, resultData.data);
                }
            }
        });
    }

    private void getCurrentMealList(final Long orderId, final StoreMember member) {
        mActivity.showLoading(false);
        // Only orders of the ORDER type in state 1 are requested. Both filters are sent as
        // JSON-encoded single-item lists.
        String types = JsonUtils.to(Lists.newArrayList(QrOrderTypeEnum.ORDER.getId()));
        String states = JsonUtils.to(Lists.newArrayList(1));
        // Exactly one lookup key is set. The code path passes an orderId with a null member, and
        // the card and face paths pass a member with a null orderId.
        Integer memberId = member != null ? member.memberId : null;
        Api.getCurrentMealList(StoreCache.getStoreId(), orderId, memberId, types, states,
                new OnApiCallback<QrDishesOrderListRsp>() {
                    @Override
                    public void onSuccess(QrDishesOrderListRsp qrDishesOrderListRsp) {
                        mActivity.dismissLoading();
                        if (ResultHelper.isFailed(qrDishesOrderListRsp)) {
                            showResultView(false, qrDishesOrderListRsp.message);
                            return;
                        }
                        // The member is passed on as given, which is null on the code path.
                        // showInfoView fills it in from the order.
                        showInfoView(qrDishesOrderListRsp.data, member);
                    }

                    @Override
                    public void onFailed(MException e) {
                        mActivity.dismissLoading();
                        showResultView(false, e.getMessage());
                    }
                });
    }

    private void showInfoView(List<QrDishesOrderVo> orderList, StoreMember member) {
        switchView(VIEW_INFO);
        // The view is first reset to the empty state, so a null or empty list leaves only the "no
        // current meal" text showing.
        mMemberLayout.setVisibility(View.GONE);
        mInfoMealLayout.setVisibility(View.GONE);
        mInfoEmptyLayout.setVisibility(View.VISIBLE);
        mInfoEmptyText.setText(R.string.current_meal_not_data);
        if (CheckUtils.isEmpty(orderList)) {
            return;
        }

        if (member == null) {
            // A consumption code lookup has no member of its own, so the first order's member is
            // shown instead.
            member = orderList.get(0).member;
        }
        if (member != null) {
            mMemberLayout.setVisibility(View.VISIBLE);
            mMemberNameText.setText(member.memberName);
            // The mobile number is masked with CommUtils.getStarPhone before it is shown.
            mMemberMobileText.setText(CommUtils.getStarPhone(member.mobile));
            startQueryMemberFaceImageUrl(member);
        }
        mInfoMealLayout.setVisibility(View.VISIBLE);
        mInfoEmptyLayout.setVisibility(View.GONE);
        mAdapter.clear();
        mAdapter.addAll(orderList);
        // With more than 2 orders the list fills its parent and scrolls.
        // Otherwise it sizes to its content.
        boolean needScroll = mAdapter.getCount() > 2;
        if (needScroll) {
            mMealListView.setAutoHeight(false);
            mMealListView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            mMealListView.setAutoHeight(true);
        }
    }

    private void startQueryMemberFaceImageUrl(StoreMember member) {
        // Fetches the member's face image in the background. A failed result or an error leaves
        // the picture unchanged and reports nothing.
        Api.getMemberFaceImageUrl(StoreCache.getStoreId(), member.memberId, new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp resultData) {
                if (ResultHelper.isFailed(resultData)) {
                    return;
                }
                ImageManager.getInstance().showMemberImage(mMemberPictureImage, resultData.data);
            }

            @Override
            public void onFailed(MException e) {
            }
        });
    }

    private void startOrderComplete(final QrDishesOrderVo orderVo, final boolean isPrint) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                VerifyCompleteVo verifyCompleteVo = new VerifyCompleteVo();
                // The order id and the logged-in user id are sent with the completion request.
                verifyCompleteVo.orderId = orderVo.orderId;
                verifyCompleteVo.userId = LoginManager.getInstance().getUserID();
                try {
                    mQrOrderController.mallSelfPickComplete(verifyCompleteVo);
                    // Local state 5 and the completion time are set only after the server call
                    // succeeds, so the printed ticket shows the completed order. orderVo is the
                    // adapter's own item, so the change is made on that shared object.
                    orderVo.qrDishesState = 5;
                    orderVo.completeTime = TimeUtils.nowDateTime();
                    if (isPrint) {
                        MallPrintVo printVo = new MallPrintVo();
                        printVo.orderId = verifyCompleteVo.orderId;
                        printVo.UserID = verifyCompleteVo.userId;
                        printVo.isPrintAll = true;
                        printVo.order = orderVo;
                        // Print errors are caught separately. A failed print still reports the
                        // completion as a success.
                        try {
                            mQrOrderController.mealPrint(printVo);
                        } catch (Exception printException) {
                            printException.printStackTrace();
                        }
                    }
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    showResultView(false, result.message);
                    return;
                }
                // A success shows the complete_verify message and starts the 3-count, after which
                // the dialog closes itself.
                showResultView(true, ResUtils.getString(R.string.complete_verify));
            }
        });
    }
}
