/*
 * Runs the checkout dialog for scan-to-pay bills. A code read through the external input view
 * starts a barcode pay request. The dialog then polls for the result and hands the bill to
 * OnBarcodePayFinishListener to settle on a background thread, ending on a success view or a retry
 * view. Other ways in are a QR code shown for the customer (built from the guest-display URL), a
 * four-character verify code typed on an on-screen keyboard, manual result checks, and an
 * SxPay-specific flow that polls through SxPayJxPayManager. Five content layouts (hint, loading,
 * error, pay code, success) are swapped by the show*Layout methods. The flags mIsPaying,
 * mIsStartCheckout and mIsRetry keep a payment from starting or settling twice. Callers set
 * mBillID, amounts and listeners before show(). show() registers for events and starts polling,
 * and dismissFinish() undoes both.
 */
package com.norrilio.ui.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.NetworkStateCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.QrPayResult;
import com.norrilio.controller.entity.SxPayJxExtData;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.manager.QrPayResultManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BarcodePayV2Rsp;
import com.norrilio.model.http.entity.CheckPayVerifyCodeRsp;
import com.norrilio.model.http.entity.PayResult;
import com.norrilio.support.eventBus.NetworkChangeEvent;
import com.norrilio.support.thirdpart.MscManager;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.ActiveManager;
import com.norrilio.ui.manager.CheckoutBarcodePayManager;
import com.norrilio.ui.manager.CountDownManager;
import com.norrilio.ui.manager.GuestDisplayNorrilioManager;
import com.norrilio.ui.manager.PresentationManager;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.ui.manager.SxPayJxPayManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NumericKeyboardView;
import com.norrilio.util.AnimUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫码支付
 */
public class CheckoutBarcodeDialog extends CustomDialog {
    /**
     * Number of verify-code characters. Keyboard input reaching this length submits without
     * pressing OK, and setupView creates exactly this many display boxes.
     */
    private static final int PAY_CODE_LENGTH = 4;

    @ViewId(R.id.mVerifyCodeCheckoutButton)
    private View mVerifyCodeCheckoutButton;
    @ViewId(R.id.mBarcodeHintText)
    private TextView mBarcodeHintText;
    @ViewId(R.id.mPayCodeCheckoutButton)
    private View mPayCodeCheckoutButton;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    /**
     * Bill being paid. It is read by the barcode pay, SxPay pay, bill-check and guest-display
     * calls, so it must be set before show() or startBarcodePay.
     */
    public String mBillID;
    @ViewId(R.id.mPayCodeLayout)
    private View mPayCodeLayout;
    @ViewId(R.id.mBarcodeCloseButton)
    public View mBarcodeCloseButton;
    @ViewId(R.id.mLoadingBackButton)
    private View mLoadingBackButton;
    @ViewId(R.id.mHintBarcodeLayout)
    private View mHintBarcodeLayout;
    @ViewId(R.id.mUnionPayImage)
    private View mUnionPayImage;
    @ViewId(R.id.mHintLine)
    private View mHintLine;
    @ViewId(R.id.mBarcodeReprintButton)
    public View mBarcodeReprintButton;
    @ViewId(R.id.mAutoCloseText)
    private TextView mAutoCloseText;
    @ViewId(R.id.mCheckResultButton)
    private View mCheckResultButton;
    @ViewId(R.id.mBarcodePayFailedText)
    private TextView mBarcodePayFailedText;
    @ViewId(R.id.mBarcodePaySuccessText)
    private TextView mBarcodePaySuccessText;
    @ViewId(R.id.mQrCodeImage)
    private ImageView mQrCodeImage;
    @ViewId(R.id.mBarcodeErrorText)
    private TextView mBarcodeErrorText;
    @ViewId(R.id.mActiveImage)
    private View mActiveImage;
    @ViewId(R.id.mLoadingQueryResultButton)
    private View mLoadingQueryResultButton;
    @ViewId(R.id.mWifiImage)
    private View mWifiImage;
    @ViewId(R.id.mBarcodeFinishButton)
    public TextView mBarcodeFinishButton;
    @ViewId(R.id.mBarcodeErrorTitleText)
    private TextView mBarcodeErrorTitleText;
    @ViewId(R.id.mNetworkErrorLayout)
    private View mNetworkErrorLayout;
    @ViewId(R.id.mLoadingReceivablesText)
    private TextView mLoadingReceivablesText;
    @ViewId(R.id.mBarcodeErrorLayout)
    private View mBarcodeErrorLayout;
    @ViewId(R.id.mBarcodeReceivablesText)
    private TextView mBarcodeReceivablesText;
    @ViewId(R.id.mLoadingBackHintView)
    private View mLoadingBackHintView;
    @ViewId(R.id.mHintQrCodeLayout)
    private View mHintQrCodeLayout;
    @ViewId(R.id.mQrPayCheckCodeHint2Text)
    private View mQrPayCheckCodeHint2Text;
    @ViewId(R.id.mLoadingQueryResultLayout)
    private View mLoadingQueryResultLayout;
    @ViewId(R.id.mQrPayCheckCodeHintImage)
    private View mQrPayCheckCodeHintImage;
    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;
    /**
     * Receives codes typed into mInputEdit by an external scanner. It is started in show() and
     * after an error, and stopped whenever a payment starts or the dialog closes.
     */
    protected ExternalInputView mExternalInputView;
    @ViewId(R.id.mQrPayCheckCodeHint1Layout)
    private View mQrPayCheckCodeHint1Layout;
    @ViewId(R.id.mQrPayCheckCodeHint0Text)
    private View mQrPayCheckCodeHint0Text;
    @ViewId(R.id.mBarcodePaySuccessLayout)
    private View mBarcodePaySuccessLayout;
    @ViewId(R.id.mQrKeyboardContainer)
    public ViewGroup mQrKeyboardContainer;
    @ViewId(R.id.mQrPayCheckCodeHint1Text)
    private View mQrPayCheckCodeHint1Text;
    @ViewId(R.id.mBarcodeHintLayout)
    private View mBarcodeHintLayout;
    @ViewId(R.id.mBarcodeLoadingLayout)
    private View mBarcodeLoadingLayout;

    /**
     * Performs the actual bill settlement. It must be set before any settlement starts, because
     * startBarcodePayCheckout calls it directly from its background task.
     */
    private OnBarcodePayFinishListener mBarcodePayFinishListener;
    private NumericKeyboardView mKeyboardView;
    private List<TextView> mPayCodeTextViewList;
    /**
     * Verify code as currently entered on the keyboard. It starts empty and showPayCodeInputView
     * resets it to empty each time the keyboard opens.
     */
    private String mPayCode = "";
    /**
     * Once hideReprintButton sets this, every later success view hides the reprint button; nothing
     * in this class clears it again.
     */
    private boolean mHideReprintButton;

    /**
     * Subject and trade code from setData, reused by verify-code submission and by
     * startRetryCheckout.
     */
    private StoreSubject mSubject;
    private String mOutTradeCode;
    /**
     * Payment type used to pick the bill payment entry in mix pay. It defaults to QR_PAY and is
     * replaced by showCheckoutSuccess.
     */
    private MSubjectEnum mSubjectEnum = MSubjectEnum.QR_PAY;
    /**
     * Amount for a single-method payment. In mix pay, settlement sends mMixPayReceivables as the
     * total instead.
     */
    public double mReceivables;

    private View mOkButton;
    /**
     * Full payment list for mix pay. startBarcodePayCheckout finds the entry matching the subject
     * type and writes the paid subject's ID and name into it in place.
     */
    public List<BillPaymentVo> billPaymentList;
    private CheckoutBarcodePayManager mCheckoutBarcodePayManager = new CheckoutBarcodePayManager();
    private View.OnClickListener mCloseClickListener;
    private View.OnClickListener mFinishClickListener;
    private View.OnClickListener mReprintClickListener;
    /**
     * When true, settlement sends billPaymentList and mMixPayReceivables instead of one entry
     * built from mReceivables.
     */
    public boolean mIsMixPay;
    public double mMixPayReceivables;
    /**
     * Set while the retry view is shown, so the finish button reruns settlement instead of calling
     * the finish listener.
     */
    private boolean mIsRetry;
    /**
     * Guards against settling twice. It is set when a settlement starts, cleared only when that
     * settlement fails, and stays set after success.
     */
    private boolean mIsStartCheckout;
    /**
     * When true, the spoken prompt at the start of a normal barcode pay is played.
     */
    private boolean mIsAutoCheckout;

    public CheckoutBarcodeDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 0);
        setupView(mFindView);
    }

    private void setupView(View view) {
        // The four code boxes are stored in display order; updatePayCode fills them by index.
        mPayCodeTextViewList = new ArrayList<>();
        mPayCodeTextViewList.add((TextView) view.findViewById(R.id.mPayCodeText1));
        mPayCodeTextViewList.add((TextView) view.findViewById(R.id.mPayCodeText2));
        mPayCodeTextViewList.add((TextView) view.findViewById(R.id.mPayCodeText3));
        mPayCodeTextViewList.add((TextView) view.findViewById(R.id.mPayCodeText4));

        // The keyboard is built inside mQrKeyboardContainer, and its OK button is looked up in the
        // keyboard's own root view rather than the dialog view.
        mKeyboardView = new NumericKeyboardView(mQrKeyboardContainer, R.layout.view_qr_code_keyboard);
        mKeyboardView.setIsNumberInput(false);
        mOkButton = mKeyboardView.getRootView().findViewById(R.id.mOkButton);
        // The callback receives the whole entry so far, not one key. For example, typing 1, 2, 3,
        // 4 gives "1234", whose length 4 reaches PAY_CODE_LENGTH and submits at once.
        mKeyboardView.setOnNumericKeyboardListener(new NumericKeyboardView.OnNumericKeyboardListener() {
            @Override
            public void onNumericKeyboardClick(View view, String number) {
                updatePayCode(number);

                int inputCount = number.length();
                if (inputCount >= PAY_CODE_LENGTH) {
                    doPayCodeInputFinish();
                }
            }
        });
        // All these views route to onViewClick. mOkButton submits a shorter code by hand.
        setViewClick(mOkButton, mPayCodeCheckoutButton, mBarcodeCloseButton, mBarcodeReprintButton, mBarcodeFinishButton, mLoadingBackButton, mLoadingQueryResultButton,
                mVerifyCodeCheckoutButton, mWifiImage, mCheckResultButton);

        setupExternalInputView();

        mPayCodeCheckoutButton.setVisibility(View.VISIBLE);

        // The promotion image shows only when ActiveManager reports the campaign as active.
        mActiveImage.setVisibility(ActiveManager.getInstance().isShowAlipayGuangXiActive() ? View.VISIBLE : View.GONE);

        if (StoreLocaleManager.getInstance().isOverseasLocale2()) {
            mUnionPayImage.setVisibility(View.GONE);
        }

        // In SxPay mode the verify-code entry, the loading back button and the scan hints are
        // hidden. Only the check-result button stays, so the result comes from polling or a manual
        // check.
        if (StoreCache.isSxPayFrom()) {
            mQrPayCheckCodeHint0Text.setVisibility(View.GONE);
            mQrPayCheckCodeHint1Text.setVisibility(View.GONE);
            mVerifyCodeCheckoutButton.setVisibility(View.GONE);
            mQrPayCheckCodeHint2Text.setVisibility(View.GONE);
            mLoadingBackButton.setVisibility(View.GONE);
            mQrPayCheckCodeHintImage.setVisibility(View.GONE);
            mLoadingQueryResultLayout.setVisibility(View.GONE);
            mLoadingBackHintView.setVisibility(View.GONE);
            mQrPayCheckCodeHint1Layout.setVisibility(View.GONE);
            mHintLine.setVisibility(View.GONE);
            mHintBarcodeLayout.setVisibility(View.GONE);
            mPayCodeCheckoutButton.setVisibility(View.GONE);
            mCheckResultButton.setVisibility(View.VISIBLE);

            mTitleText.setText(R.string.subject_jx_pay);
        }

        // Devices that are not the main device never show the customer QR hint.
        if (!StoreCache.isMainDevice()) {
            mHintQrCodeLayout.setVisibility(View.GONE);
            mHintLine.setVisibility(View.GONE);
        }

        // Sets the banner from the current connection state; later changes arrive through
        // onNetworkChangeEvent.
        updateNetworkErrorView();
    }

    private void updateNetworkErrorView() {
        mNetworkErrorLayout.setVisibility(NetworkStateCache.isConnect() ? View.GONE : View.VISIBLE);
    }

    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String input) {
                // Input is stopped before the pay request so a second scan cannot arrive
                // mid-payment; startBarcodePay also rejects calls while mIsPaying is set.
                mExternalInputView.stop();
                startBarcodePay(input);
            }
        });
    }

    /**
     * True from the start of a barcode pay until showErrorView, or until the caller clears it with
     * setIsPaying.
     */
    private boolean mIsPaying;

    private boolean isPaying() {
        return mIsPaying;
    }

    public void setIsPaying(boolean isPaying) {
        mIsPaying = isPaying;
    }

    /**
     * One handler for every wired view. The finish button has two roles: it retries settlement
     * while mIsRetry is set, and otherwise forwards to the finish listener.
     */
    @Override
    protected void onViewClick(View v) {
        if (v == mOkButton) {
            doPayCodeInputFinish();
        } else if (v == mPayCodeCheckoutButton || v == mVerifyCodeCheckoutButton) {
            showPayCodeInputView();
        } else if (v == mBarcodeCloseButton || v == mLoadingBackButton) {
            doBarcodeCloseClick();
        } else if (v == mBarcodeReprintButton) {
            if (mReprintClickListener != null) {
                mReprintClickListener.onClick(v);
            }
        } else if (v == mBarcodeFinishButton) {
            if (mIsRetry) {
                startRetryCheckout();
            } else {
                if (mFinishClickListener != null) {
                    mFinishClickListener.onClick(v);
                }
            }
        } else if (v == mLoadingQueryResultButton) {
            doLoadingQueryResultButtonClick();
        } else if (v == mWifiImage) {
            doWifiImageClick();
        } else if (v == mCheckResultButton) {
            doCheckResultButtonClick();
        }
    }

    /**
     * Asks the server whether mBillID has been paid, then handles the reply exactly like a polled
     * SxPay result through startCheckResult.
     */
    private void doCheckResultButtonClick() {
        mActivity.showLoading(false);
        Api.checkBillPay(StoreCache.getStoreId(), mBillID, new OnApiCallback<CheckPayVerifyCodeRsp>() {
            @Override
            public void onSuccess(CheckPayVerifyCodeRsp result) {
                mActivity.dismissLoading();
                startCheckResult(result);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * A failed reply shows a toast and the error layout. A successful reply with a subject ID
     * means the bill was paid: a pushMsg in extJson is spoken if present, otherwise the standard
     * amount prompt, and then settlement starts. A successful reply with no data or no subject ID
     * only toasts that no result was found.
     */
    private void startCheckResult(CheckPayVerifyCodeRsp result) {
        if (ResultHelper.isFailed(result)) {
            ToastUtils.show(result.message);
            showErrorView(result.code, result.message);
        } else {
            if (result.data != null && !CheckUtils.isEmpty(result.data.subjectID)) {
                CheckPayVerifyCodeRsp.Data data = result.data;

                StoreSubject subject = new StoreSubject();
                subject.SubjectID = data.subjectID;
                subject.SubjectName = data.subjectName;

                SxPayJxExtData sxPayJxExtData = JsonUtils.from(data.extJson, SxPayJxExtData.class);
                if (sxPayJxExtData != null && !CheckUtils.isEmpty(sxPayJxExtData.pushMsg)) {
                    MscManager.getInstance().speech(sxPayJxExtData.pushMsg);
                } else {
                    startSpeech(data.amount, subject);
                }
                showCheckoutSuccess(data.amount, subject, mSubjectEnum, data.payTime);
            } else {
                ToastUtils.show(R.string.check_qr_result_empty);
            }
        }
    }

    /**
     * The connection state is read again at click time. If it is connected, the single button only
     * closes the dialog; if not, it opens the system Wi-Fi settings.
     */
    private void doWifiImageClick() {
        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.setTitle(NetworkStateCache.isConnect() ? R.string.connect_server_success : R.string.connect_server_failed);
        confirmDialog.enableRedTitle(!NetworkStateCache.isConnect());
        confirmDialog.setUseSingleLeftButton();
        confirmDialog.setLeftButton(NetworkStateCache.isConnect() ? R.string.i_know : R.string.set_network);
        confirmDialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStateCache.isConnect()) {
                    return;
                }
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                mActivity.startActivity(intent);
            }
        });
        confirmDialog.show();
    }

    /**
     * Manual query from the loading screen. Failures and unpaid bills only toast. A paid bill goes
     * through doQueryResultSuccess, which settles as QR_PAY and speaks the standard prompt.
     */
    private void doLoadingQueryResultButtonClick() {
        mActivity.showLoading(R.string.loading_query_pay_result, false);
        Api.checkBillPay(StoreCache.getStoreId(), mBillID, new OnApiCallback<CheckPayVerifyCodeRsp>() {
            @Override
            public void onSuccess(CheckPayVerifyCodeRsp result) {
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    if (result.data == null || CheckUtils.isEmpty(result.data.subjectID)) {
                        ToastUtils.show(R.string.bill_not_pay);
                    } else {
                        double amount = result.data.amount;
                        StoreSubject subject = new StoreSubject();
                        subject.SubjectID = result.data.subjectID;
                        subject.SubjectName = result.data.subjectName;
                        doQueryResultSuccess(amount, subject, result.data.payTime);
                    }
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
     * Stops scanner input before dismissing, so a late scan cannot start a payment after the user
     * has closed the dialog. The close listener receives a null view.
     */
    private void doBarcodeCloseClick() {
        mExternalInputView.stop();
        dismiss();

        if (mCloseClickListener != null) {
            mCloseClickListener.onClick(null);
        }
    }

    public void setData(String outTradeCode, StoreSubject subject) {
        mOutTradeCode = outTradeCode;
        mSubject = subject;
    }

    /**
     * Each show resets to the hint layout and leaves retry mode. It starts scanner input and SxPay
     * result polling for the current mBillID. It also turns off QrPayResultManager speech while
     * the dialog is open and subscribes to network events. dismissFinish reverses each of these
     * steps.
     */
    @Override
    public void show() {
        super.show();

        showHintLayout();

        mIsRetry = false;

        mExternalInputView.start();

        startSxPayJxCheckResult();

        QrPayResultManager.getInstance().setCanSpeed(false);

        EventBusUtils.register(this);
    }

    /**
     * Tears down what show() set up, and also clears the guest-display QR view and any auto-close
     * countdown.
     */
    @Override
    public void dismissFinish() {
        super.dismissFinish();
        mExternalInputView.stop();
        mExternalInputView.destroy();
        PresentationManager.getInstance().hideOrderQrPayView();
        CountDownManager.getInstance().clear();

        stopSxPayJxCheckResult();

        QrPayResultManager.getInstance().setCanSpeed(true);

        EventBusUtils.unregister(this);
    }

    public void destroy() {
        mExternalInputView.destroy();
    }

    public void showCloseButton(boolean isShow) {
        mBarcodeCloseButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void hideReprintButton() {
        mHideReprintButton = true;
    }

    private void showLoadingBackButton(boolean isShow) {
        mLoadingBackButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * A changed amount resets the guest-display URL so a new one is fetched; the same amount keeps
     * it. For example, 30.0 then 30.0 keeps the URL, while 30.0 then 28.0 resets it. runOnUiThread
     * puts the QR rendering on the UI thread whichever thread delivers the URL, and the
     * presentation receives the amount captured for this call.
     */
    public void setReceivables(final double receivables) {
        if (receivables != mReceivables) {
            GuestDisplayNorrilioManager.getInstance().resetUrl();
        }

        mReceivables = receivables;
        mBarcodeReceivablesText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(receivables)));
        mLoadingReceivablesText.setText(ResUtils.getString(R.string.loading_receivables_format, ParseUtils.decimal2(receivables)));

        if (GuestDisplayNorrilioManager.getInstance().isGetUrlEmpty()) {
            GuestDisplayNorrilioManager.getInstance().showAsync(mBillID, mReceivables);
        }

        GuestDisplayNorrilioManager.getInstance().getUrl(new GuestDisplayNorrilioManager.OnGetUrlListener() {
            @Override
            public void onGetUrl(final String url) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int qrCodeSize = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size_small);
                        Bitmap bitmap = CommUtils.createQrCode(url, qrCodeSize, qrCodeSize);
                        mQrCodeImage.setImageBitmap(bitmap);
                        PresentationManager.getInstance().updateOrderQrPayViewUrl(url, receivables);
                    }
                });
            }
        });
    }

    /**
     * Same flow as the double overload, but it uses the bill's SumToPay and builds the guest
     * display from the whole bill. The runnable reads mReceivables when it runs, so a later amount
     * change is what reaches the presentation.
     */
    public void setReceivables(final CheckoutBillVo checkoutBillVo) {
        if (checkoutBillVo.SumToPay != mReceivables) {
            GuestDisplayNorrilioManager.getInstance().resetUrl();
        }

        mReceivables = checkoutBillVo.SumToPay;
        mBarcodeReceivablesText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(mReceivables)));
        mLoadingReceivablesText.setText(ResUtils.getString(R.string.loading_receivables_format, ParseUtils.decimal2(mReceivables)));

        if (GuestDisplayNorrilioManager.getInstance().isGetUrlEmpty()) {
            GuestDisplayNorrilioManager.getInstance().showAsync(checkoutBillVo);
        }

        GuestDisplayNorrilioManager.getInstance().getUrl(new GuestDisplayNorrilioManager.OnGetUrlListener() {
            @Override
            public void onGetUrl(final String url) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int qrCodeSize = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size_small);
                        Bitmap bitmap = CommUtils.createQrCode(url, qrCodeSize, qrCodeSize);
                        mQrCodeImage.setImageBitmap(bitmap);
                        PresentationManager.getInstance().updateOrderQrPayViewUrl(url, mReceivables);
                    }
                });
            }
        });
    }

    /**
     * Updates only the stored amount and its labels. The guest-display URL and the QR image are
     * left unchanged.
     */
    public void setReceivablesText(double money) {
        mReceivables = money;
        mBarcodeReceivablesText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(money)));
        mLoadingReceivablesText.setText(ResUtils.getString(R.string.loading_receivables_format, ParseUtils.decimal2(money)));
    }

    public void setHintText(int resId) {
        mBarcodeHintText.setText(resId);
    }

    public void setErrorText(String errorMsg) {
        mBarcodeErrorText.setText(errorMsg);
    }

    public void setErrorText(int errorMsgResId) {
        mBarcodeErrorText.setText(errorMsgResId);
    }

    /**
     * Records the amount and payment type, then starts settlement. Whether the success view
     * appears depends on the settlement result.
     */
    public void showCheckoutSuccess(double receivables, StoreSubject subject, final MSubjectEnum subjectEnum, String payTime) {
        mReceivables = receivables;
        mSubjectEnum = subjectEnum;
        setHintText(R.string.loading_pay_success);
        startBarcodePayCheckout(subject, subjectEnum, payTime);
    }

    /**
     * The hint state is the only one that hides the other layouts with GONE and shows the close
     * button; every other state sets the hint INVISIBLE so it keeps its space.
     */
    private void showHintLayout() {
        mBarcodeHintLayout.setVisibility(View.VISIBLE);
        mBarcodeLoadingLayout.setVisibility(View.GONE);
        mBarcodeErrorLayout.setVisibility(View.GONE);
        mPayCodeLayout.setVisibility(View.GONE);
        mBarcodePaySuccessLayout.setVisibility(View.GONE);

        showCloseButton(true);
    }

    public void showLoadingLayout() {
        mBarcodeHintLayout.setVisibility(View.INVISIBLE);
        mBarcodeLoadingLayout.setVisibility(View.VISIBLE);
        mBarcodeErrorLayout.setVisibility(View.GONE);
        mPayCodeLayout.setVisibility(View.GONE);
        mBarcodePaySuccessLayout.setVisibility(View.GONE);

        setHintText(R.string.loading_request_pay);
    }

    /**
     * Loading layout with every verify-code, back and check-result control hidden, so the user can
     * only wait for the result.
     */
    public void showSimpleLoadingLayout() {
        showLoadingLayout();

        mQrPayCheckCodeHint0Text.setVisibility(View.GONE);
        mQrPayCheckCodeHint1Text.setVisibility(View.GONE);
        mVerifyCodeCheckoutButton.setVisibility(View.GONE);
        mQrPayCheckCodeHint2Text.setVisibility(View.GONE);
        mLoadingBackButton.setVisibility(View.GONE);
        mQrPayCheckCodeHintImage.setVisibility(View.GONE);
        mLoadingQueryResultLayout.setVisibility(View.GONE);
        mLoadingBackHintView.setVisibility(View.GONE);
        mQrPayCheckCodeHint1Layout.setVisibility(View.GONE);
        mHintLine.setVisibility(View.GONE);
        mHintBarcodeLayout.setVisibility(View.GONE);
        mPayCodeCheckoutButton.setVisibility(View.GONE);
        mCheckResultButton.setVisibility(View.GONE);
    }

    private void showErrorLayout() {
        mBarcodeHintLayout.setVisibility(View.INVISIBLE);
        mBarcodeLoadingLayout.setVisibility(View.GONE);
        mBarcodeErrorLayout.setVisibility(View.VISIBLE);
        mPayCodeLayout.setVisibility(View.GONE);
        mBarcodePaySuccessLayout.setVisibility(View.GONE);
    }

    /**
     * Hiding the keyboard here also clears its entry, which showPayCodeInputView relies on before
     * it reopens the keyboard.
     */
    private void showPayCodeLayout() {
        mBarcodeHintLayout.setVisibility(View.INVISIBLE);
        mBarcodeLoadingLayout.setVisibility(View.GONE);
        mBarcodeErrorLayout.setVisibility(View.GONE);
        mPayCodeLayout.setVisibility(View.VISIBLE);
        mBarcodePaySuccessLayout.setVisibility(View.GONE);

        showCloseButton(true);

        hideKeyboard();
    }

    private void showSuccessLayout() {
        mBarcodeHintLayout.setVisibility(View.INVISIBLE);
        mBarcodeLoadingLayout.setVisibility(View.GONE);
        mBarcodeErrorLayout.setVisibility(View.GONE);
        mPayCodeLayout.setVisibility(View.GONE);
        mBarcodePaySuccessLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Final state for a completed payment. The close button is hidden, so the finish (or reprint)
     * button is the way out.
     */
    private void showSuccessView() {
        showSuccessLayout();
        mIsRetry = false;
        mBarcodePaySuccessText.setVisibility(View.VISIBLE);
        mBarcodeReprintButton.setVisibility(mHideReprintButton ? View.GONE : View.VISIBLE);
        mBarcodePayFailedText.setVisibility(View.GONE);
        mBarcodeCloseButton.setVisibility(View.GONE);
        mBarcodePaySuccessText.setText(R.string.checkout_success);
        mBarcodeFinishButton.setText(R.string.finish);

        showCloseButton(false);

        hideKeyboard();
    }

    /**
     * Reuses the success layout to show the settlement failure message. mIsRetry turns the finish
     * button into a retry, and the close button stays available.
     */
    private void showRetryView(Result result) {
        showSuccessLayout();
        mIsRetry = true;
        mBarcodePaySuccessText.setVisibility(View.GONE);
        mBarcodeReprintButton.setVisibility(View.GONE);
        mBarcodePayFailedText.setVisibility(View.VISIBLE);
        mBarcodeCloseButton.setVisibility(View.VISIBLE);
        mBarcodePayFailedText.setText(result.message);
        mBarcodeFinishButton.setText(R.string.retry);
    }

    public void stopQueryBarcodePayResult() {
        mCheckoutBarcodePayManager.stopQueryBarcodePayResult();
    }

    /**
     * Order matters: showPayCodeLayout hides and clears the keyboard, updatePayCode empties the
     * boxes and mPayCode, and showKeyboard then seeds the keyboard with that empty code and
     * animates it in.
     */
    private void showPayCodeInputView() {
        showPayCodeLayout();
        updatePayCode("");
        showKeyboard();
    }

    private void showKeyboard() {
        mKeyboardView.setNumber(mPayCode);
        mQrKeyboardContainer.setVisibility(View.VISIBLE);
        AnimUtils.pop2SelfIn(mQrKeyboardContainer, 250, 0);
    }

    /**
     * Returns early when already invisible, so cleanNumeric is not repeated.
     */
    private void hideKeyboard() {
        if (mQrKeyboardContainer.getVisibility() == View.INVISIBLE) {
            return;
        }
        mKeyboardView.cleanNumeric();
        mQrKeyboardContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears all boxes, then writes one character per box. Characters beyond the fourth are kept
     * in mPayCode but not shown. For example, "12" fills two boxes and "12345" fills four.
     */
    private void updatePayCode(String code) {
        mPayCode = code;

        for (TextView payCodeText : mPayCodeTextViewList) {
            payCodeText.setText("");
        }

        if (!CheckUtils.isEmpty(mPayCode)) {
            for (int i = 0; i < mPayCode.length(); i++) {
                if (i >= mPayCodeTextViewList.size()) {
                    break;
                }

                TextView textView = mPayCodeTextViewList.get(i);
                textView.setText(mPayCode.charAt(i) + "");
            }
        }
    }

    /**
     * Submits against the trade code and subject stored by setData or startQueryBarcodePayResult.
     * An empty entry only shows a toast.
     */
    private void doPayCodeInputFinish() {
        if (CheckUtils.isEmpty(mPayCode)) {
            ToastUtils.show(R.string.pay_verify_code_null);
        } else {
            startPayVerifyCodeCheckout(mOutTradeCode, mPayCode, mSubject);
        }
    }

    /**
     * Entry point for a scanned customer code. A call made while a payment is in progress is
     * dropped. In SxPay mode the request goes to the SxPay API, and the result is expected from
     * the polling started in show(). Otherwise barCodePayV2 runs, and on success polling starts
     * with the trade code it returns.
     */
    public void startBarcodePay(String authCode) {
        LogUtils.d("startBarcodePay:" + authCode);

        if (isPaying()) {
            LogUtils.e("startBarcodePay is paying, return...");
            return;
        }

        setIsPaying(true);

        // show() restarts scanner input, so it is stopped again below once the loading state is
        // set.
        show();

        showLoadingLayout();
        showCloseButton(false);
        setHintText(R.string.loading_request_pay);

        PresentationManager.getInstance().setCheckoutLoadingText(R.string.loading_request_pay, false);

        mExternalInputView.stop();

        if (StoreCache.isSxPayFrom()) {
            showCloseButton(true);
            MscManager.getInstance().speech("正在支付");
            startSxPayJxBarcodePay(authCode);
            return;
        }

        // Spoken only when auto checkout is on, unlike the SxPay branch above, which always
        // speaks.
        autoCheckoutSpeech("正在支付");
        mCheckoutBarcodePayManager.barCodePayV2(mBillID, mReceivables, authCode, new OnApiCallback<BarcodePayV2Rsp>() {
            @Override
            public void onSuccess(BarcodePayV2Rsp result) {
                // A successful reply without data is treated as a failure, since polling needs the
                // returned outTradeCode.
                if (ResultHelper.isSuccess(result) && result.data != null) {
                    setHintText(R.string.loading_query_pay_result);
                    PresentationManager.getInstance().setCheckoutLoadingText(R.string.loading_query_pay_result, false);

                    StoreSubject subject = new StoreSubject();
                    subject.SubjectID = result.data.subjectID;
                    subject.SubjectName = result.data.subjectName;
                    startQueryBarcodePayResult(result.data.outTradeCode, mReceivables, subject);
                } else {
                    showErrorView(result.code, result.message);

                    MscManager.getInstance().speech(ResUtils.getString(R.string.pay_speech_other_error));
                    PresentationManager.getInstance().setCheckoutLoadingText(R.string.pay_speech_other_error, true);
                }
            }

            @Override
            public void onFailed(MException e) {
                showErrorView(e.getCode(), e.getMessage());
                PresentationManager.getInstance().setCheckoutLoadingText(e.getMessage(), true);
            }
        });
    }

    /**
     * Does nothing once the success layout is visible, so a late failure cannot cover a completed
     * payment. Otherwise it reopens scanner input and clears mIsPaying, so the next scan can try
     * again.
     */
    private void showErrorView(int code, String msg) {
        if (mBarcodePaySuccessLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        showCloseButton(true);

        showErrorLayout();

        mBarcodeErrorTitleText.setText(R.string.pay_failed);

        if (code == 100102) {
            setErrorText(msg);
        } else if (code == 100101) {
            setErrorText(msg);
        } else {
            setErrorText(msg);
        }

        mExternalInputView.start();

        setIsPaying(false);
    }

    /**
     * Stops SxPay polling so only this poll reports a result. It stores the amount, trade code and
     * subject for later verify-code or retry use. If the listener says checkout already finished,
     * the result is only spoken. A hidden dialog is reopened with scanner input stopped. Failures
     * with code 1000 are ignored and leave the current view as it is.
     */
    public void startQueryBarcodePayResult(final String outTradeCode, final double receivables, final StoreSubject subject) {
        stopSxPayJxCheckResult();

        LogUtils.d("startQueryBarcodePayResult outTradeCode:" + outTradeCode + " receivables:" + receivables + "  subject:" + subject);
        mReceivables = receivables;
        setData(outTradeCode, subject);

        mCheckoutBarcodePayManager.startQueryBarcodePayResultV2(outTradeCode, true, new OnApiCallback<PayResult>() {
            @Override
            public void onSuccess(PayResult result) {
                if (mBarcodePayFinishListener != null && mBarcodePayFinishListener.isCheckoutFinish()) {
                    startSpeech(receivables, subject);
                    return;
                }

                if (!isShow()) {
                    show();

                    mExternalInputView.stop();
                }

                doQueryResultSuccess(receivables, subject, result.payTime);
            }

            @Override
            public void onFailed(MException e) {
                if (e.getCode() == 1000) {
                    return;
                }
                showErrorView(e.getCode(), e.getMessage());
                PresentationManager.getInstance().setCheckoutLoadingText(e.getMessage(), true);
            }
        });
    }

    /**
     * Always settles as QR_PAY. The spoken prompt is queued right after settlement starts, without
     * waiting for its result.
     */
    public void doQueryResultSuccess(double receivables, StoreSubject subject, String payTime) {
        showLoadingLayout();
        setHintText(R.string.loading_pay_success);
        PresentationManager.getInstance().setCheckoutLoadingText(R.string.loading_pay_success, false);
        startBarcodePayCheckout(subject, MSubjectEnum.QR_PAY, payTime);
        startSpeech(receivables, subject);
    }

    /**
     * In the overseas locale the subject name comes from MSubjectEnum by ID and falls back to
     * SubjectName when that lookup is empty. The text takes the form "<name>, pay, <amount>".
     * Other locales use the localized format resource.
     */
    private void startSpeech(double receivables, StoreSubject subject) {
        if (StoreLocaleManager.getInstance().isOverseasLocale2()) {
            String subjectName = MSubjectEnum.getNameByCode(subject.SubjectID);
            if (CheckUtils.isEmpty(subjectName)) {
                subjectName = subject.SubjectName;
            }
            String speechText = String.format("%s, pay, %s", subjectName, ParseUtils.parseDouble(receivables));
            MscManager.getInstance().speech(speechText);
        } else {
            MscManager.getInstance().speech(ResUtils.getString(R.string.qr_pay_result_speech_format2, subject.SubjectName, ParseUtils.parseDouble(receivables)));
        }
    }

    /**
     * If the server confirms the code and returns a subject ID, that subject and its payTime are
     * used. Otherwise the passed subject is used with a null payTime. A rejected code only toasts,
     * so the keyboard stays open for another attempt.
     */
    private void startPayVerifyCodeCheckout(final String outTradeCode, String payVerifyCode, final StoreSubject subject) {
        LogUtils.d("startPayVerifyCodeCheckout subject:" + subject);
        mActivity.showLoading(false);
        int storeId = StoreCache.getStoreId();
        String billId = mBillID;
        Api.checkPayVerifyCode(storeId, outTradeCode, payVerifyCode, billId, new OnApiCallback<CheckPayVerifyCodeRsp>() {
            @Override
            public void onSuccess(CheckPayVerifyCodeRsp result) {
                mActivity.dismissLoading();
                if (ResultHelper.isSuccess(result)) {
                    StoreSubject checkedSubject = subject;
                    String payTime = null;
                    if (result.data != null && !CheckUtils.isEmpty(result.data.subjectID)) {
                        checkedSubject = new StoreSubject();
                        checkedSubject.SubjectID = result.data.subjectID;
                        checkedSubject.SubjectName = result.data.subjectName;
                        payTime = result.data.payTime;
                    }
                    startBarcodePayCheckout(checkedSubject, MSubjectEnum.QR_PAY, payTime);
                } else {
                    ToastUtils.show(result.message);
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
     * Reruns settlement with the stored subject and payment type and a null payTime. The loading
     * shown here is dismissed in the task's onPostExecute.
     */
    public void startRetryCheckout() {
        mActivity.showLoading(false);
        startBarcodePayCheckout(mSubject, mSubjectEnum, null);
    }

    /**
     * Last settlement result. It lets a repeat call made after success show the success view again
     * instead of settling twice.
     */
    private Result mCheckoutResult;

    /**
     * While a settlement is running (result still null), extra calls do nothing. After a success
     * they only redisplay the success view. In single pay, one payment entry is mapped from the
     * subject with SumPaid set to mReceivables; for example, 58.0 becomes one entry paying 58.0
     * with a total of 58.0. In mix pay the whole billPaymentList and mMixPayReceivables are sent.
     */
    private void startBarcodePayCheckout(StoreSubject subject, MSubjectEnum subjectEnum, String payTime) {
        if (mIsStartCheckout) {
            if (mCheckoutResult != null && ResultHelper.isSuccess(mCheckoutResult)) {
                showSuccessView();
            }
            return;
        }

        mIsStartCheckout = true;

        LogUtils.d("startBarcodePayCheckout:" + subject);

        mCheckoutResult = null;

        List<BillPaymentVo> finalBillPaymentVoList;
        double finalReceivables;

        if (!mIsMixPay) {
            BillPaymentVo billPaymentVo = MappingUtils.mapping(subject, BillPaymentVo.class);
            billPaymentVo.SumPaid = mReceivables;
            finalBillPaymentVoList = Lists.newArrayList(billPaymentVo);
            finalReceivables = mReceivables;
        } else {
            BillPaymentVo billPaymentVo = CommUtils.getBillPayment(subjectEnum, billPaymentList);
            billPaymentVo.SubjectID = subject.SubjectID;
            billPaymentVo.SubjectName = subject.SubjectName;
            finalBillPaymentVoList = billPaymentList;
            finalReceivables = mMixPayReceivables;
        }

        // The listener settles off the UI thread. onPostExecute runs back on the UI thread, where
        // a failure clears the guard to allow a retry, and a success keeps it set and notifies the
        // listener.
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                return mBarcodePayFinishListener.onBarcodePayCheckout(mIsMixPay, finalReceivables, finalBillPaymentVoList, payTime);
            }

            @Override
            protected void onPostExecute(Result result) {
                LogUtils.d("result:" + result);
                mCheckoutResult = result;
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    showRetryView(result);
                    mIsStartCheckout = false;
                } else {
                    showSuccessView();
                    mBarcodePayFinishListener.onBarcodePaySuccess(mIsMixPay, finalReceivables, finalBillPaymentVoList);
                }
            }
        }.execute();
    }

    /**
     * For codes the customer scans from the shown QR. A result reopens the dialog in the loading
     * state and settles with the subject found by ID, keeping the current payment type.
     */
    public void startQueryQrPayResult(String outTradeCode) {
        QrPayResultManager.getInstance().startQueryQrPayResult(outTradeCode, new QrPayResultManager.OnQueryQrPayResultListener() {
            @Override
            public void onResult(QrPayResult result) {
                LogUtils.d("startQueryQrPayResult:" + result);
                show();
                showLoadingLayout();
                showCheckoutSuccess(result.amount, MSubjectEnum.getSubjectById(result.subjectID), mSubjectEnum, null);
            }
        });
    }

    /**
     * Starts a countdown from 3 whose text is mirrored to the guest presentation. When
     * CountDownManager calls onReset, the finish listener runs as if the finish button were
     * tapped, with a null view.
     */
    public void startAutoCloseText() {
        mAutoCloseText.setVisibility(View.VISIBLE);
        CountDownManager.getInstance().setDefaultCount(3);
        CountDownManager.getInstance().setOnCountDownListener(new CountDownManager.OnCountDownListener() {
            @Override
            public void onCountDown(int second) {
                mAutoCloseText.setText(ResUtils.getString(R.string.auto_close_fmt, second));
                PresentationManager.getInstance().updateAutoCloseText(mAutoCloseText.getText().toString());
            }

            @Override
            public void onReset() {
                if (mFinishClickListener != null) {
                    mFinishClickListener.onClick(null);
                }
            }
        });
        CountDownManager.getInstance().startCountDown();
    }

    /**
     * A successful reply only moves the hint to "querying result"; the outcome itself arrives
     * through SxPay polling. Failures toast and show the error layout.
     */
    private void startSxPayJxBarcodePay(String authCode) {
        mActivity.showLoading(false);
        Api.barcodeSxPayJxPay(StoreCache.getStoreId(), mBillID, mReceivables, authCode, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);

                    showErrorView(result.code, result.message);
                } else {
                    setHintText(R.string.loading_query_pay_result);
                    PresentationManager.getInstance().setCheckoutLoadingText(R.string.loading_query_pay_result, false);
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());

                showErrorView(e.getCode(), e.getMessage());
            }
        });
    }

    /**
     * Replies are posted to the view's queue so startCheckResult runs on the UI thread. Polling
     * failures are ignored and leave the view unchanged.
     */
    private void startSxPayJxCheckResult() {
        SxPayJxPayManager.getInstance().startCheckResult(mBillID, new OnApiCallback<CheckPayVerifyCodeRsp>() {
            @Override
            public void onSuccess(final CheckPayVerifyCodeRsp result) {
                mPayCodeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        startCheckResult(result);
                    }
                });
            }

            @Override
            public void onFailed(MException e) {
            }
        });
    }

    /**
     * Called on dismiss, and when barcode-pay polling takes over, so the two result sources never
     * run together.
     */
    private void stopSxPayJxCheckResult() {
        SxPayJxPayManager.getInstance().stopCheckResult();
    }

    private void autoCheckoutSpeech(String speech) {
        if (!mIsAutoCheckout) {
            return;
        }
        MscManager.getInstance().speech(speech);
    }

    public void setIsAutoCheckout(boolean isAutoCheckout) {
        mIsAutoCheckout = isAutoCheckout;
    }

    public void stopQueryQrPayResult() {
        QrPayResultManager.getInstance().stopQueryQrPayResult();
    }

    /**
     * The three click setters below return the dialog so calls can be chained.
     */
    public void setOnBarcodePayFinishListener(OnBarcodePayFinishListener barcodePayFinishListener) {
        mBarcodePayFinishListener = barcodePayFinishListener;
    }

    public CheckoutBarcodeDialog setOnFinishClickListener(View.OnClickListener onClickListener) {
        mFinishClickListener = onClickListener;
        return this;
    }

    public CheckoutBarcodeDialog setOnReprintClickListener(View.OnClickListener onClickListener) {
        mReprintClickListener = onClickListener;
        return this;
    }

    public CheckoutBarcodeDialog setOnCloseClickListener(View.OnClickListener onClickListener) {
        mCloseClickListener = onClickListener;
        return this;
    }

    /**
     * Delivered on the main thread, and only between show() and dismissFinish(), while the dialog
     * is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent networkChangeEvent) {
        updateNetworkErrorView();
    }

    /**
     * onBarcodePayCheckout runs on the settlement task's background thread and its Result decides
     * success or retry. isCheckoutFinish lets polling skip a second settlement.
     * onBarcodePaySuccess runs on the UI thread after a successful settlement.
     */
    public interface OnBarcodePayFinishListener {
        Result onBarcodePayCheckout(boolean isMixPay, double receivables, List<BillPaymentVo> billPaymentVoList, String payTime);

        boolean isCheckoutFinish();

        void onBarcodePaySuccess(boolean isMixPay, double receivables, List<BillPaymentVo> billPaymentVoList);
    }

    /**
     * Layout the base dialog inflates for this dialog.
     */
    @Override
    protected int getContentView() {
        return R.layout.dialog_checkout_barcode_pay;
    }
} // end CheckoutBarcodeDialog
