/*
 * Drives a checkout panel that takes a scanned payment code, submits it against a bill and polls
 * for the result. When polling fails, it lets the cashier type a four-digit verification code on
 * an embedded keypad. Scanned text arrives through ExternalInputView into startBarcodePay, which
 * calls barCodePayV2 and on success hands the returned trade code and subject to
 * startQueryBarcodePayResult; that method stores them with setData for the verification-code path.
 * A confirmed poll and an accepted verification code both end in startBarcodePayCheckout, which
 * reports the amount and subject to the finish listener on the UI thread. Scanner input is stopped
 * while a request is in flight and restarted on each failure so a new code can be scanned.
 */
package com.norrilio.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BarcodePayV2Rsp;
import com.norrilio.model.http.entity.CheckPayVerifyCodeRsp;
import com.norrilio.model.http.entity.PayResult;
import com.norrilio.support.thirdpart.MscManager;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.manager.CheckoutBarcodePayManager;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.util.AnimUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class QrCodePayView extends BaseHolder {

    /**
     * Number of code boxes, and the length at which keypad input is submitted automatically.
     */
    private static final int PAY_CODE_LENGTH = 4;

    @ViewId(R.id.mBarcodeHintLayout)
    private View mBarcodeHintLayout;
    @ViewId(R.id.mPayCodeLayout)
    private View mPayCodeLayout;
    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;

    @ViewId(R.id.mBarcodeHintText)
    private TextView mBarcodeHintText;
    @ViewId(R.id.mBarcodeErrorText)
    private TextView mBarcodeErrorText;
    @ViewId(R.id.mBarcodeReceivablesText)
    private TextView mBarcodeReceivablesText;
    @ViewId(R.id.mBarcodeCloseButton)
    public View mBarcodeCloseButton;
    private BaseActivity mActivity;
    private @ViewId(R.id.mPayCodeCheckoutButton)
    View mPayCodeCheckoutButton;
    private List<TextView> mPayCodeTextViewList;
    private NumericKeyboardView mKeyboardView;
    @ViewId(R.id.mQrKeyboardContainer)
    private ViewGroup mQrKeyboardContainer;
    private View mOkButton;
    private CheckoutBarcodePayManager mCheckoutBarcodePayManager;

    /**
     * Amount sent with the barcode payment and reported to the finish listener; setReceivables
     * must set it before a scan arrives.
     */
    private double mReceivables;
    private StoreSubject mSubject;
    /**
     * Trade code from the barcode payment response, stored by setData and sent with the
     * verification code.
     */
    private String mOutTradeCode;
    /**
     * Current verification-code text, mirrored into the four code boxes by updatePayCode.
     */
    private String mPayCode = "";
    private ExternalInputView mExternalInputView;
    private String mBillID;


    /**
     * setupView uses the ViewId-annotated fields such as mQrKeyboardContainer and mInputEdit right
     * after super(rootView), so they must already be bound by then.
     */
    public QrCodePayView(View rootView, BaseActivity activity, String billId) {
        super(rootView);
        mActivity = activity;
        mCheckoutBarcodePayManager = new CheckoutBarcodePayManager();
        mBillID = billId;
        setupView(rootView);
    }

    private void setupView(View rootView) {
        mPayCodeTextViewList = new ArrayList<>();
        mPayCodeTextViewList.add((TextView) rootView.findViewById(R.id.mPayCodeText1));
        mPayCodeTextViewList.add((TextView) rootView.findViewById(R.id.mPayCodeText2));
        mPayCodeTextViewList.add((TextView) rootView.findViewById(R.id.mPayCodeText3));
        mPayCodeTextViewList.add((TextView) rootView.findViewById(R.id.mPayCodeText4));

        // Number mode is turned off so the keypad accepts any digit sequence, limited only by the
        // keyboard's default length cap.
        mKeyboardView = new NumericKeyboardView(mQrKeyboardContainer, R.layout.view_qr_code_keyboard);
        mKeyboardView.setIsNumberInput(false);
        mOkButton = mKeyboardView.getRootView().findViewById(R.id.mOkButton);
        mKeyboardView.setOnNumericKeyboardListener(new NumericKeyboardView.OnNumericKeyboardListener() {
            @Override
            public void onNumericKeyboardClick(View view, String number) {
                updatePayCode(number);
                // Fires on every accepted key once four or more characters are entered, so the
                // fourth digit submits without pressing OK.
                if (number.length() >= PAY_CODE_LENGTH) {
                    doPayCodeInputFinish();
                }
            }
        });
        setViewClick(mOkButton, mPayCodeCheckoutButton);

        setupExternalInputView();
        mPayCodeCheckoutButton.setVisibility(View.VISIBLE);
    }

    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String input) {
                startBarcodePay(input);
            }
        });
    }

    /**
     * Ends scanner input through ExternalInputView.destroy, whereas dismiss only stops it so that
     * show can start it again.
     */
    public void destroy() {
        mExternalInputView.destroy();
    }

    @Override
    protected void onViewClick(View view) {
        // OK submits whatever has been typed, even fewer than four digits; doPayCodeInputFinish
        // rejects only an empty code.
        if (view == mOkButton) {
            doPayCodeInputFinish();
        } else if (view == mPayCodeCheckoutButton) {
            showPayCodeInputView();
        }
    }

    public void setData(String outTradeCode, StoreSubject subject) {
        mOutTradeCode = outTradeCode;
        mSubject = subject;
    }

    /**
     * Resets to the scan-waiting state: hint layout shown, code layout hidden, error cleared,
     * keypad cleared and hidden, soft keyboard hidden and scanner input listening.
     */
    public void show() {
        mBarcodeHintLayout.setVisibility(View.VISIBLE);
        mPayCodeLayout.setVisibility(View.GONE);
        mBarcodeErrorText.setText("");
        hideKeyboard();
        SystemUtils.hideKeyboard(mActivity);
        mExternalInputView.start();
    }

    public void dismiss() {
        hideKeyboard();
        mExternalInputView.stop();
    }

    public void showCloseButton(boolean isShow) {
        mBarcodeCloseButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setReceivables(double receivables) {
        mReceivables = receivables;
        mBarcodeReceivablesText.setText(ResUtils.getString(R.string.pay_format, ParseUtils.decimal2(receivables)));
    }

    public void setHintText(int resId) {
        mBarcodeHintText.setText(resId);
    }

    public void setErrorText(String error) {
        mBarcodeErrorText.setText(error);
    }

    public void showPayCodeToCheckoutButton(boolean isShow) {
        mPayCodeCheckoutButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void stopQueryBarcodePayResult() {
        mCheckoutBarcodePayManager.stopQueryBarcodePayResult();
    }


    private void showPayCodeInputView() {
        mBarcodeHintLayout.setVisibility(View.GONE);
        mPayCodeLayout.setVisibility(View.VISIBLE);
        // Starting from an empty code blanks all four boxes before the keypad appears, and
        // showKeyboard then loads that empty code into the keypad.
        updatePayCode("");
        showKeyboard();
    }

    private void showKeyboard() {
        mKeyboardView.setNumber(mPayCode);
        mQrKeyboardContainer.setVisibility(View.VISIBLE);
        AnimUtils.pop2SelfIn(mQrKeyboardContainer, 250L, 0L);
    }

    private void hideKeyboard() {
        // Returns early only when the container is INVISIBLE; any other visibility, including
        // GONE, clears the keypad string and hides it.
        if (mQrKeyboardContainer.getVisibility() == View.INVISIBLE) return;

        mKeyboardView.cleanNumeric();
        mQrKeyboardContainer.setVisibility(View.INVISIBLE);
    }

    private void updatePayCode(String payCode) {
        mPayCode = payCode;
        for (TextView textView : mPayCodeTextViewList) {
            textView.setText("");
        }

        if (CheckUtils.isEmpty(mPayCode)) return;

        // Fills the boxes left to right, one character each, and drops characters past the fourth,
        // so "12345" shows 1, 2, 3, 4.
        for (int i = 0; i < mPayCode.length(); i++) {
            if (i >= mPayCodeTextViewList.size()) {
                break;
            }

            TextView textView = mPayCodeTextViewList.get(i);
            textView.setText(mPayCode.charAt(i) + "");
        }
    }

    private void doPayCodeInputFinish() {
        if (CheckUtils.isEmpty(mPayCode)) {
            ToastUtils.show(R.string.pay_verify_code_null);
            return;
        }

        startPayVerifyCodeCheckout(mOutTradeCode, mPayCode, mSubject);
    }

    /**
     * Uses mBillID from the constructor and mReceivables from setReceivables, so both must be in
     * place before a scan or outside call arrives.
     */
    public void startBarcodePay(String input) {
        showCloseButton(false);
        setHintText(R.string.loading_request_pay);
        setErrorText("");
        showPayCodeToCheckoutButton(false);
        // Scanner input stays off until this request fails, so a second scan cannot start a
        // parallel payment.
        mExternalInputView.stop();

        mCheckoutBarcodePayManager.barCodePayV2(mBillID, mReceivables, input, new OnApiCallback<BarcodePayV2Rsp>() {
            @Override
            public void onSuccess(BarcodePayV2Rsp result) {
                // A successful result without data is handled like a failure and shown with the
                // response message.
                if (ResultHelper.isSuccess(result) && result.data != null) {
                    setHintText(R.string.loading_query_pay_result);
                    // The subject for the result poll and the speech is built from the response's
                    // id and name, not from any subject passed to setData earlier.
                    StoreSubject subject = new StoreSubject();
                    subject.SubjectID = result.data.subjectID;
                    subject.SubjectName = result.data.subjectName;
                    startQueryBarcodePayResult(result.data.outTradeCode, mReceivables, subject);
                } else {
                    showCloseButton(true);
                    setHintText(R.string.barcode_pay_hint);
                    setErrorText(result.message);
                    mExternalInputView.start();
                }
            }

            @Override
            public void onFailed(MException e) {
                showCloseButton(true);
                setHintText(R.string.barcode_pay_hint);
                setErrorText(e.getMessage());
                mExternalInputView.start();
            }
        });
    }

    private void startQueryBarcodePayResult(String outTradeCode, final double receivables, final StoreSubject subject) {
        // Saving the trade code and subject here is what lets a later verification-code entry
        // refer to this payment.
        setData(outTradeCode, subject);

        mCheckoutBarcodePayManager.startQueryBarcodePayResultV2(outTradeCode, false, new OnApiCallback<PayResult>() {
            @Override
            public void onSuccess(PayResult result) {
                // show() restarts scanner input, so it is stopped again right after the panel is
                // reset.
                show();
                mExternalInputView.stop();
                setHintText(R.string.loading_pay_success);
                startBarcodePayCheckout(subject);
                startSpeech(receivables, subject);
            }

            @Override
            public void onFailed(MException e) {
                showCloseButton(true);
                setHintText(R.string.barcode_pay_hint);
                setErrorText(e.getMessage());
                mExternalInputView.start();
                // A failed poll offers the verification-code entry alongside a fresh scan.
                showPayCodeToCheckoutButton(true);
            }
        });
    }

    public void showCheckoutSuccess(final double receivables, final StoreSubject subject) {
        setHintText(R.string.loading_pay_success);
        startBarcodePayCheckout(subject);
    }

    private void startSpeech(double receivables, StoreSubject subject) {
        // Overseas locales speak "<name> pay <amount>", using the enum name for the subject id and
        // falling back to the subject's own name when that is empty; other locales use a string
        // resource.
        if (StoreLocaleManager.getInstance().isOverseasLocale2()) {
            String subjectName = MSubjectEnum.getNameByCode(subject.SubjectID);
            String text = String.format("%s pay %s",
                    CheckUtils.isEmpty(subjectName) ? subject.SubjectName : subjectName,
                    ParseUtils.parseDouble(receivables));
            MscManager.getInstance().speech(text);
        } else {
            String text = ResUtils.getString(R.string.qr_pay_result_speech_format2,
                    subject.SubjectName,
                    ParseUtils.parseDouble(receivables)
            );
            MscManager.getInstance().speech(text);
        }
    }

    private void startPayVerifyCodeCheckout(String outTradeCode, String payCode, final StoreSubject subject) {
        LogUtils.d("startPayVerifyCodeCheckout subject:" + subject);
        // Loading is dismissed in both callbacks; a rejected code only shows the server message,
        // leaving the keypad open for another try.
        mActivity.showLoading(false);
        Api.checkPayVerifyCode(StoreCache.getStoreId(), outTradeCode, payCode, mBillID, new OnApiCallback<CheckPayVerifyCodeRsp>() {
            @Override
            public void onSuccess(CheckPayVerifyCodeRsp result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                startBarcodePayCheckout(subject);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    public void startBarcodePayCheckout(final StoreSubject subject) {
        // Runs the listener on the UI thread whichever thread calls this; the amount passed is
        // always mReceivables rather than any value from a response.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mQrCodePayFinishListener != null) {
                    mQrCodePayFinishListener.onQrCodePayFinish(mReceivables, subject);
                }
            }
        });
    }

    public interface OnQrCodePayFinishListener {
        void onQrCodePayFinish(double payMoney, StoreSubject subject);
    }

    private OnQrCodePayFinishListener mQrCodePayFinishListener;

    public void setOnQrCodePayFinishListener(OnQrCodePayFinishListener listener) {
        this.mQrCodePayFinishListener = listener;
    }
}
