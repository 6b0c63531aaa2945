/*
 * Shows a five-step progress dialog for enabling store withdrawals and moves it to the step that
 * the server's account record describes. The constructor injects the annotated fields through the
 * aspect, wires the clicks, renders a QR code for the submission link and asks the server for the
 * account record. updateView maps the record's audit, income, sign and per-channel states to one
 * highlighted step header (switchStepView) and one visible body layout (switchStepLayout). Step 2
 * fetches a sign URL and renders it as a QR code, and the query button either rechecks the sign
 * state or refetches the whole record. Reaching step 5 marks the cached store as able to withdraw.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.IStoreController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.IntRsp;
import com.norrilio.model.http.entity.StoreSxPayWithdrawAccount;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.XUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WithdrawIncomeDialog extends CustomDialog {

    /**
     * Built once when the class loads; each constructor call pairs it with this instance and the
     * activity to form the join point handed to AutowiredAspect.
     */
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT = createConstructorJoinPoint();

    @ViewId(R.id.mStep1Text)
    private View mStep1Text;
    @ViewId(R.id.mStep1View)
    private View mStep1View;
    @ViewId(R.id.mStep1StartLayout)
    private View mStep1StartLayout;
    @ViewId(R.id.mStep1DoingLayout)
    private View mStep1DoingLayout;
    @ViewId(R.id.mStep1FailedLayout)
    private View mStep1FailedLayout;
    @ViewId(R.id.mStep2Text)
    private View mStep2Text;
    @ViewId(R.id.mStep2View)
    private View mStep2View;
    @ViewId(R.id.mStep2Layout)
    private View mStep2Layout;
    @ViewId(R.id.mStep3Text)
    private View mStep3Text;
    @ViewId(R.id.mStep3View)
    private View mStep3View;
    @ViewId(R.id.mStep3StartLayout)
    private View mStep3StartLayout;
    @ViewId(R.id.mStep3DoingLayout)
    private View mStep3DoingLayout;
    @ViewId(R.id.mStep3FailedLayout)
    private View mStep3FailedLayout;
    @ViewId(R.id.mStep4Text)
    private View mStep4Text;
    @ViewId(R.id.mStep4View)
    private View mStep4View;
    @ViewId(R.id.mStep4StartLayout)
    private View mStep4StartLayout;
    @ViewId(R.id.mStep4DoingLayout)
    private View mStep4DoingLayout;
    @ViewId(R.id.mStep4FailedLayout)
    private View mStep4FailedLayout;
    @ViewId(R.id.mStep5Text)
    private View mStep5Text;
    @ViewId(R.id.mStep5View)
    private View mStep5View;
    @ViewId(R.id.mStep5Layout)
    private View mStep5Layout;

    @ViewId(R.id.mStep1StartImage)
    private ImageView mStep1StartImage;

    @ViewId(R.id.mStep1FailedImage)
    private ImageView mStep1FailedImage;
    @ViewId(R.id.mStep1FailedHintText)
    private TextView mStep1FailedHintText;
    @ViewId(R.id.mStep2SignButton)
    private TextView mStep2SignButton;
    @ViewId(R.id.mStep2Image)
    private ImageView mStep2Image;
    @ViewId(R.id.mStep3FailedHintText)
    private TextView mStep3FailedHintText;
    @ViewId(R.id.mStep3DoingImage)
    private ImageView mStep3DoingImage;
    @ViewId(R.id.mStep4FailedHintText)
    private TextView mStep4FailedHintText;
    @ViewId(R.id.mStep4DoingImage)
    private ImageView mStep4DoingImage;

    @ViewId(R.id.mQueryStateButton)
    private View mQueryStateButton;
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;

    /**
     * Filled by AutowiredAspect during the constructor, not from the layout; used only when step 5
     * updates the cached store.
     */
    @Autowired
    private IStoreController mStoreController;

    /**
     * Describes the public one-argument constructor taking a BaseActivity, so the aspect receives
     * a constructor-execution join point for this class.
     */
    private static JoinPoint.StaticPart createConstructorJoinPoint() {
        Factory factory = new Factory("WithdrawIncomeDialog.java", WithdrawIncomeDialog.class);
        return factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.WithdrawIncomeDialog",
                        "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 117);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_withdraw_income;
    }

    public WithdrawIncomeDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 0.5f);
        // let the aspect fill the annotated fields before the views are used
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this, activity);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        setupView();
        startQueryData();
    }

    private void setupView() {
        setViewClick(mQueryStateButton, mStep2SignButton, mCloseButton);

        // setFlags replaces every paint flag, so underline and anti-aliasing end up set and any
        // other flag that was on is cleared.
        mStep2SignButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Highlights step 1 until the server reply picks the real step; no body layout is chosen
        // here, so the body areas keep their layout-file visibility until updateView runs.
        switchStepView(mStep1Text);
        // The step 1 QR code depends only on the store id, so it is generated once here rather
        // than on each refresh.
        startCreateSubmitImage();
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mCloseButton) {
            dismiss();
        } else if (view == mQueryStateButton) {
            doQueryStateClick();
        } else if (view == mStep2SignButton) {
            doStep2SignClick();
        }
    }

    /**
     * Asks the server for a signing URL and shows it as a QR code in step 2; runs on button tap
     * and also automatically when updateView lands on step 2. A failed result or an empty URL
     * shows a toast and leaves the previous image in place, and the loading indicator is dismissed
     * on every path.
     */
    private void doStep2SignClick() {
        mActivity.showLoading(false);
        Api.getWithdrawSignUrl(StoreCache.getStoreId(), new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                if (CheckUtils.isEmpty(result.data)) {
                    ToastUtils.show(R.string.no_data);
                    return;
                }
                startUpdateImage(result.data, mStep2Image);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    public void dismissFinish() {
        // Clears any restart listener on the activity once the base dismissal has finished.
        super.dismissFinish();
        mActivity.setOnRestartListener(null);
    }

    /**
     * Checks only the signing state; when BooleanEnum reads the returned value as true, the whole
     * record is fetched again so updateView can move past step 2. A false value leaves the dialog
     * on step 2 with no message.
     */
    private void startQuerySignState() {
        mActivity.showLoading(false);
        Api.getWithdrawSignState(StoreCache.getStoreId(), new OnApiCallback<IntRsp>() {
            @Override
            public void onSuccess(IntRsp result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                if (BooleanEnum.toBoolean(result.data)) {
                    startQueryData();
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * The step 2 header is selected exactly while updateView shows the signing step, so selection
     * doubles as the current-step marker: on step 2 the lighter sign-state check runs, anywhere
     * else the full record is refetched.
     */
    private void doQueryStateClick() {
        if (mStep2Text.isSelected()) {
            startQuerySignState();
        } else {
            startQueryData();
        }
    }

    /**
     * Builds the step 1 QR code off the main thread by putting the store id into every {storeId}
     * placeholder of the configured path; for store id 42 each {storeId} becomes 42. The bitmap
     * goes to both the start and failed images, so whichever layout is shown later already has it.
     */
    private void startCreateSubmitImage() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                String url = ServerHostConfigCache.SXPAY_WITHDRAW_INCOME_PATH_FORMAT.replace("{storeId}", String.valueOf(StoreCache.getStoreId()));
                int size = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size);
                return CommUtils.createQrCode(url, size, size);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                mStep1StartImage.setImageBitmap(bitmap);
                mStep1FailedImage.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Selects the header text and indicator of exactly one step, keyed by that step's text view;
     * passing any other view deselects all five.
     */
    private void switchStepView(View view) {
        mStep1Text.setSelected(view == mStep1Text);
        mStep1View.setSelected(view == mStep1Text);

        mStep2Text.setSelected(view == mStep2Text);
        mStep2View.setSelected(view == mStep2Text);

        mStep3Text.setSelected(view == mStep3Text);
        mStep3View.setSelected(view == mStep3Text);

        mStep4Text.setSelected(view == mStep4Text);
        mStep4View.setSelected(view == mStep4Text);

        mStep5Text.setSelected(view == mStep5Text);
        mStep5View.setSelected(view == mStep5Text);
    }

    /**
     * Shows one of the eleven body layouts and hides the rest with GONE so they take no space;
     * passing a view that is none of them hides all eleven.
     */
    private void switchStepLayout(View view) {
        mStep1StartLayout.setVisibility(view == mStep1StartLayout ? View.VISIBLE : View.GONE);
        mStep1DoingLayout.setVisibility(view == mStep1DoingLayout ? View.VISIBLE : View.GONE);
        mStep1FailedLayout.setVisibility(view == mStep1FailedLayout ? View.VISIBLE : View.GONE);

        mStep2Layout.setVisibility(view == mStep2Layout ? View.VISIBLE : View.GONE);

        mStep3StartLayout.setVisibility(view == mStep3StartLayout ? View.VISIBLE : View.GONE);
        mStep3DoingLayout.setVisibility(view == mStep3DoingLayout ? View.VISIBLE : View.GONE);
        mStep3FailedLayout.setVisibility(view == mStep3FailedLayout ? View.VISIBLE : View.GONE);

        mStep4StartLayout.setVisibility(view == mStep4StartLayout ? View.VISIBLE : View.GONE);
        mStep4DoingLayout.setVisibility(view == mStep4DoingLayout ? View.VISIBLE : View.GONE);
        mStep4FailedLayout.setVisibility(view == mStep4FailedLayout ? View.VISIBLE : View.GONE);

        mStep5Layout.setVisibility(view == mStep5Layout ? View.VISIBLE : View.GONE);
    }

    /**
     * Fetches the store's withdraw account record and hands it to updateView; a failed result
     * shows the server message and leaves the current step unchanged. A success with null data
     * still reaches updateView, which treats it as step 1.
     */
    private void startQueryData() {
        mActivity.showLoading(false);
        Api.getWithdrawInfo(StoreCache.getStoreId(), new OnApiCallback<ResultData<StoreSxPayWithdrawAccount>>() {
            @Override
            public void onSuccess(ResultData<StoreSxPayWithdrawAccount> result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                updateView(result.data);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Branches are tested in order, so earlier ones win: no record or audit -1 gives step 1 start;
     * audit 0 with income -1 or 0 gives step 1 in progress; audit 2 with income -1, or income 2 or
     * 3 with any audit value, gives step 1 failed; audit 0, income 1, sign 0 gives step 2. For
     * example audit 0 with income 2 misses the in-progress test and lands on step 1 failed with
     * the income failure reason.
     */
    private void updateView(StoreSxPayWithdrawAccount payAccount) {
        if (payAccount == null) {
            // 填写资料
            switchStepView(mStep1Text);
            switchStepLayout(mStep1StartLayout);
        } else {
            if (payAccount.getAuditState() == -1) {
                // 填写资料
                switchStepView(mStep1Text);
                switchStepLayout(mStep1StartLayout);
            } else if (payAccount.getAuditState() == 0 && CheckUtils.isOrEquals(payAccount.getIncomeState(), new long[]{-1, 0})) {
                // 申请中
                // 审核中
                switchStepView(mStep1Text);
                switchStepLayout(mStep1DoingLayout);
            } else if (payAccount.getAuditState() == 2 && payAccount.getIncomeState() == -1) {
                // 失败
                switchStepView(mStep1Text);
                switchStepLayout(mStep1FailedLayout);
                // The server's reason is followed directly by the resubmit string, with no
                // separator added here.
                mStep1FailedHintText.setText(payAccount.getAuditFailReason() + ResUtils.getString(R.string.qr_submit_again));
            } else if (CheckUtils.isOrEquals(payAccount.getIncomeState(), new long[]{2, 3})) {
                // 失败
                // 开通失败
                switchStepView(mStep1Text);
                switchStepLayout(mStep1FailedLayout);
                mStep1FailedHintText.setText(payAccount.getIncomeFailReason() + ResUtils.getString(R.string.qr_submit_again));
            } else if (payAccount.getAuditState() == 0 && payAccount.getIncomeState() == 1 && payAccount.getSignState() == 0) {
                // 待签署合同协议
                switchStepView(mStep2Text);
                switchStepLayout(mStep2Layout);

                // Fetches the signing URL right away so the QR code appears without an extra tap.
                doStep2SignClick();
            } else {
                // The remaining checks cover the wx and zfb sign-ups in turn, each only when audit
                // is 0 and income is 1; a matching wx case returns so the zfb checks can't
                // overwrite its layout.
                if (payAccount.getAuditState() == 0 && payAccount.getIncomeState() == 1 && "AUTHORIZE_STATE_UNAUTHORIZED".equals(payAccount.getWxAuthStatus())) {
                    // 待提交微信开通
                    if ((CheckUtils.isEmpty(payAccount.getWxIdenStatus()) && CheckUtils.isEmpty(payAccount.getWxRejectInfo())) || "APPLYMENT_STATE_WAITTING_FOR_AUDIT".equals(payAccount.getWxIdenStatus())) {
                        switchStepView(mStep3Text);
                        switchStepLayout(mStep3StartLayout);
                        return;
                    } else if (CheckUtils.isOrEquals(payAccount.getWxIdenStatus(), new String[]{
                            "APPLYMENT_STATE_WAITTING_FOR_CONFIRM_CONTACT",
                            "APPLYMENT_STATE_WAITTING_FOR_CONFIRM_LEGALPERSON",
                            "APPLYMENT_STATE_PASSED"
                    })
                            && !CheckUtils.isEmpty(payAccount.getWxInfoQrcode())) {
                        // 待确认银行账户信息
                        // 待激活微信账号
                        switchStepView(mStep3Text);
                        // Reached only for one of the three listed statuses with a QR link
                        // present; a listed status with an empty link drops to the reject-info
                        // check.
                        switchStepLayout(mStep3DoingLayout);
                        // Unlike steps 1 and 2, this image is passed to XUtils.show as a link from
                        // the record rather than built with CommUtils.createQrCode.
                        XUtils.show(mStep3DoingImage, payAccount.getWxInfoQrcode());
                        return;
                    } else if (!CheckUtils.isEmpty(payAccount.getWxRejectInfo())) {
                        switchStepView(mStep3Text);
                        switchStepLayout(mStep3FailedLayout);
                        mStep3FailedHintText.setText(payAccount.getWxRejectInfo());
                        return;
                    }
                }
                // an unmatched WeChat state falls through to the Alipay checks
                if (payAccount.getAuditState() == 0 && payAccount.getIncomeState() == 1 && "UNAUTHORIZED".equals(payAccount.getZfbAuthStatus())) {
                    // 待提交支付宝开通
                    if ((CheckUtils.isEmpty(payAccount.getZfbIdenStatus()) && CheckUtils.isEmpty(payAccount.getZfbRejectInfo())) || "AUDITING".equals(payAccount.getZfbIdenStatus())) {
                        switchStepView(mStep4Text);
                        switchStepLayout(mStep4StartLayout);
                    } else if (CheckUtils.isOrEquals(payAccount.getZfbIdenStatus(), new String[]{
                            "CONTACT_CONFIRM",
                            "LEGAL_CONFIRM",
                            "AUDIT_PASS",
                            "AUDIT_REJECT"
                    })
                            && !CheckUtils.isEmpty(payAccount.getZfbInfoQrcode())) {
                        switchStepView(mStep4Text);
                        switchStepLayout(mStep4DoingLayout);
                        XUtils.show(mStep4DoingImage, payAccount.getZfbInfoQrcode());
                    } else if (!CheckUtils.isEmpty(payAccount.getZfbRejectInfo())) {
                        switchStepView(mStep4Text);
                        switchStepLayout(mStep4FailedLayout);
                        mStep4FailedHintText.setText(payAccount.getZfbRejectInfo());
                    }
                } else if (payAccount.getAuditState() == 1) {
                    // Reached only when the zfb authorization test fails; if no branch here
                    // matches, neither the step header nor the layout changes and the dialog keeps
                    // what it showed before.
                    switchStepView(mStep5Text);
                    switchStepLayout(mStep5Layout);

                    startCheckAndUpdateWithdrawState();
                }
            }
        }
    }

    /**
     * Writes only when the cache says withdrawals are not yet enabled, so repeated visits to step
     * 5 don't write again. A controller failure is only printed, and by then the store object's
     * withdrawState has already been set.
     */
    private void startCheckAndUpdateWithdrawState() {
        if (!StoreCache.isWithdrawState()) {
            Store store = StoreCache.getStore();
            store.withdrawState = BooleanEnum.TRUE.getValue();

            // 可以提现
            try {
                mStoreController.updateStore(store);
            } catch (MException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders any URL as a QR bitmap off the main thread and sets it on the given view when done,
     * sized from the same qr_code_size dimension as the step 1 code.
     */
    private void startUpdateImage(String url, ImageView imageView) {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                int size = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size);
                return CommUtils.createQrCode(url, size, size);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

}
