/*
 * Runs a two-step password reset in a centered dialog. Step one takes either a phone number with a
 * country code (type 0) or an email (type 1), plus a verification code. The get-code button checks
 * the address, requests the code through Api and starts the countdown, which keeps the button
 * disabled until it resets. Next stores the checked address and code in fields and swaps to the
 * second layout. There, OK checks that the two password entries match and sends the reset using
 * the stored values and an MD5 hash of the new password. On success the dialog closes and the
 * listener receives the country, the address and the plain new password.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CountryCodeCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.CountryCodeEnum;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.controller.IUserController;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.SystemCountry;
import com.norrilio.model.http.entity.SystemCountryListRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.manager.CountDownManager;
import com.norrilio.ui.manager.KeyboardLayoutManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

public class UserResetPasswordDialog extends CustomDialog {

    @ViewId(R.id.mOkButton)
    private View mOkButton;

    @ViewId(R.id.mGetCodeButton)
    private TextView mGetCodeButton;

    @ViewId(R.id.mCodeEdit)
    private EditText mCodeEdit;

    @ViewId(R.id.mPhoneEdit)
    private EditText mPhoneEdit;

    @ViewId(R.id.mPhoneLayout)
    private View mPhoneLayout;

    @ViewId(R.id.mPasswordEdit)
    private EditText mPasswordEdit;

    @ViewId(R.id.mPasswordConfirmEdit)
    private EditText mPasswordConfirmEdit;

    @ViewId(R.id.mResetLayout)
    private View mResetLayout;

    @ViewId(R.id.mNextLayout)
    private View mNextLayout;

    @ViewId(R.id.mNextButton)
    private View mNextButton;

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;

    @ViewId(R.id.mCountryCodeText)
    private TextView mCountryCodeText;

    @ViewId(R.id.mTypeChangeButton)
    private TextView mTypeChangeButton;

    @ViewId(R.id.mEmailEdit)
    private EditText mEmailEdit;

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;

    @Autowired
    private IUserController mUserController;

    /**
     * Country list from the server. It is set only when the server returns a non-empty list, so
     * later taps reuse it without another request.
     */
    private List<SystemCountry> mCountryList;
    /**
     * Selected country; its phoneCode is sent with both the SMS request and the reset. It starts
     * from the stored country code and can be replaced by setData or by the selection list.
     */
    private SystemCountry mCountryCode;
    private CountDownManager mCountDownManager;
    private OnUserResetPasswordListener mListener;
    private KeyboardLayoutManager mKeyboardLayoutManager;

    /**
     * mPhone, mEmail and mVerifyCode are captured when Next passes its checks. OK sends these, not
     * whatever the first-step fields hold later.
     */
    private String mPhone;
    private String mEmail;
    private String mVerifyCode;
    /**
     * 0 means SMS verification and 1 means email; it stays 0 unless setData or the toggle changes
     * it.
     */
    private int mType;

    public UserResetPasswordDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 3f);
        setupView();
    }

    private void setupView() {
        mKeyboardLayoutManager = new KeyboardLayoutManager(mActivity.getWindow().getDecorView());
        mCountryCode = CountryCodeCache.getCountryCode(StoreCache.getCountryCode());
        setViewClick(mCloseButton, mCountryCodeText, mGetCodeButton,
                mNextButton, mOkButton, mTypeChangeButton);
        setupCountDownManager();
        updateCountryCodeText();
    }

    /**
     * 初始化倒计时控制管理类
     */
    private void setupCountDownManager() {
        // If this manager is already counting down when the dialog opens, the get-code button
        // starts disabled, and the next tick updates its text.
        mCountDownManager = CountDownManager.getInstance();
        mCountDownManager.setOnCountDownListener(new CountDownManager.OnCountDownListener() {
            @Override
            public void onCountDown(int count) {
                // Each tick writes the remaining count into the get-code button through a format
                // string.
                mGetCodeButton.setText(ResUtils.getString(R.string.get_later_format, count));
            }

            @Override
            public void onReset() {
                resetCountDown();
            }
        });
        if (mCountDownManager.isCountDowning()) {
            mGetCodeButton.setEnabled(false);
        }
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {
            dismiss();
        } else if (v == mCountryCodeText) {
            doCountryCodeTextClick();
        } else if (v == mGetCodeButton) {
            doGetCodeClick();
        } else if (v == mNextButton) {
            doNextClick();
        } else if (v == mOkButton) {
            doOkClick();
        } else if (v == mTypeChangeButton) {
            doTypeChangeButtonClick();
        }
    }

    /**
     * 更改短信验证码/邮箱验证码接收类型
     */
    private void doTypeChangeButtonClick() {
        // Flips between 0 and 1; any value other than 0 becomes 0.
        mType = mType == 0 ? 1 : 0;
        updateTypeView();
    }

    /**
     * 设置数据
     *
     * @param countryCode 区号
     * @param phone       手机号
     * @param email       邮箱
     * @param type        验证码类型 0短信验证码 1邮箱验证码
     */
    public void setData(SystemCountry countryCode, String phone, String email, int type) {
        // Call this before show to choose the channel and prefill fields. It also decides whether
        // the type toggle is visible for the current language.
        mType = type;
        mCountryCode = countryCode;
        mPhoneEdit.setText(CheckUtils.isEmpty(phone) ? "" : phone);
        mEmailEdit.setText(CheckUtils.isEmpty(email) ? "" : email);
        updateCountryCodeText();
        updateLanguageTypeView();
        updateTypeView();
    }

    /**
     * 非简体中文时才允许更改短信验证码/邮箱验证码接收类型
     */
    private void updateLanguageTypeView() {
        LanguageTypeEnum languageType = LanguageTypeEnum.getById(SystemUtils.getLang());
        // An unrecognised language id is treated as simplified Chinese, which hides the toggle and
        // keeps the dialog on the type that was set.
        languageType = languageType == null ? LanguageTypeEnum.SIMPLIFIED_CHINESE : languageType;
        if (languageType == LanguageTypeEnum.SIMPLIFIED_CHINESE) {
            mTypeChangeButton.setVisibility(View.GONE);
        } else {
            mTypeChangeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新界面显示内容
     */
    private void updateTypeView() {
        if (mType == 0) {
            mTypeChangeButton.setText(R.string.use_email_reset);
            mPhoneLayout.setVisibility(View.VISIBLE);
            mEmailEdit.setVisibility(View.GONE);
            // Both branches reset the countdown, so switching channel leaves no countdown running
            // from a request on the other one.
            mCountDownManager.resetCountDown();
        } else {
            mTypeChangeButton.setText(R.string.use_phone_reset);
            mPhoneLayout.setVisibility(View.GONE);
            mEmailEdit.setVisibility(View.VISIBLE);
            mCountDownManager.resetCountDown();
        }
    }

    @Override
    public void show() {
        super.show();
        // Started on every show and stopped in dismissFinish.
        mKeyboardLayoutManager.startListener(getDialogRootBackground(), mNextButton);
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        mKeyboardLayoutManager.stopListener();
        if (mCountDownManager != null) {
            // Detaching the listener stops later ticks from writing into this closed dialog's
            // button.
            mCountDownManager.setOnCountDownListener(null);
        }
    }

    private void doOkClick() {
        String newPassword = mPasswordEdit.getText().toString();
        String confirmPassword = mPasswordConfirmEdit.getText().toString();
        if (CheckUtils.isEmpty(newPassword)) {
            ToastUtils.show(R.string.password_null);
            return;
        } else if (!CheckUtils.isEquals(newPassword, confirmPassword)) {
            ToastUtils.show(R.string.password_different);
            return;
        }
        // Only the active channel's value is sent; the other is passed as null.
        String phone = mType == 0 ? mPhone : null;
        String email = mType == 1 ? mEmail : null;
        startResetPassword(mCountryCode, phone, email, mVerifyCode, newPassword);
    }

    private void resetCountDown() {
        mCountDownManager.resetCountDown();
        // Resets the manager and also restores the button's enabled state and default label.
        mGetCodeButton.setEnabled(true);
        mGetCodeButton.setText(R.string.get_verify_code);
    }

    private void updateCountryCodeText() {
        mCountryCodeText.setText(ResUtils.getString(R.string.country_code_format,
                mCountryCode.countryCode, mCountryCode.phoneCode));
    }

    private void doNextClick() {
        String email = mEmailEdit.getText().toString();
        String phone = mPhoneEdit.getText().toString();
        // Only the field for the active type is checked, but both fields are stored, and doOkClick
        // later picks the one that matches mType.
        if (mType == 0 && !CheckUtils.isMobileNumber(phone)) {
            ToastUtils.show(R.string.mobile_error);
            return;
        } else if (mType == 1 && !CheckUtils.isEmail(email)) {
            ToastUtils.show(R.string.invalid_email);
            return;
        }
        String code = mCodeEdit.getText().toString();
        if (CheckUtils.isEmpty(code)) {
            ToastUtils.show(R.string.verify_code_null);
            return;
        }
        mEmail = email;
        mPhone = phone;
        mVerifyCode = code;
        showNextView();
    }

    private void showNextView() {
        mResetLayout.setVisibility(View.GONE);
        mNextLayout.setVisibility(View.VISIBLE);
        mPasswordEdit.requestFocus();
    }

    private void doCountryCodeTextClick() {
        // Uses the cached server list when present; otherwise it queries the server first.
        if (!CheckUtils.isEmpty(mCountryList)) {
            showCountryCodeSelectDialog(mCountryList);
        } else {
            startQuerySystemCountry();
        }
    }

    private void showCountryCodeSelectDialog(List<SystemCountry> list) {
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (SystemCountry systemCountry : list) {
            // Each label shows the country name and phone code. The SystemCountry is attached as
            // the item's data so the click handler can read it back.
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.country_code_format,
                    systemCountry.name, systemCountry.phoneCode)).setData(systemCountry));
        }
        ListDialog listDialog = new ListDialog(mActivity);
        listDialog.setTitle(R.string.select_country_code);
        listDialog.setData(itemList);
        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads back the SystemCountry attached to the tapped item and refreshes the label
                // with its code and phone code.
                mCountryCode = (SystemCountry) itemList.get(i).data;
                updateCountryCodeText();
            }
        });
        listDialog.show();
    }

    private void startQuerySystemCountry() {
        mActivity.showLoading(false);
        Api.getSystemCountryList(new OnApiCallback<SystemCountryListRsp>() {
            @Override
            public void onSuccess(SystemCountryListRsp result) {
                mActivity.dismissLoading();
                // Empty server data does not overwrite an earlier list. If nothing is cached, the
                // built-in CountryCodeEnum list is shown without being cached, so the next tap
                // queries the server again.
                if (!CheckUtils.isEmpty(result.data)) {
                    mCountryList = result.data;
                }
                List<SystemCountry> list = CheckUtils.isEmpty(mCountryList) ?
                        CountryCodeEnum.getSystemCountryList() : mCountryList;
                showCountryCodeSelectDialog(list);
            }

            @Override
            public void onFailed(MException e) {
                // A failed query only removes the loading indicator; no list and no message are
                // shown.
                mActivity.dismissLoading();
            }
        });
    }

    private void doGetCodeClick() {
        String countryCode = mCountryCode.phoneCode;
        String phone = mPhoneEdit.getText().toString();
        String email = mEmailEdit.getText().toString();
        if (mType == 0 && !CheckUtils.isMobileNumber(phone)) {
            ToastUtils.show(R.string.mobile_error);
            return;
        } else if (mType == 1 && !CheckUtils.isEmail(email)) {
            ToastUtils.show(R.string.invalid_email);
            return;
        }
        // Runs after the address check, so an invalid address is reported even while a countdown
        // runs.
        if (mCountDownManager.isCountDowning()) {
            ToastUtils.show(R.string.try_after);
            return;
        }
        if (mType == 0) {
            startGetSms(countryCode, phone);
        } else {
            startGetEmail(email);
        }
    }

    private void startGetEmail(String email) {
        mActivity.showLoading(false);
        // Sends a fixed purpose string with the email request; the SMS request below uses a
        // different one.
        Api.getEmail(email, "resetStoreUserPassword ", new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp result) {
                mActivity.dismissLoading();
                // A non-success response shows the server message and resets the countdown. The
                // countdown starts only after a successful send.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    resetCountDown();
                    return;
                }
                ToastUtils.show(R.string.email_send_success);
                // When the response carries data, it is written into the code field.
                if (!CheckUtils.isEmpty(result.data)) {
                    mCodeEdit.setText(result.data);
                }
                mGetCodeButton.setEnabled(false);
                mCountDownManager.startCountDown();
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
                resetCountDown();
            }
        });
    }

    private void startGetSms(String countryCode, String phone) {
        mActivity.showLoading(false);
        Api.getSms(countryCode, phone, "updatePwd", new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    resetCountDown();
                    return;
                }
                ToastUtils.show(R.string.sms_send_success);
                if (!CheckUtils.isEmpty(result.data)) {
                    mCodeEdit.setText(result.data);
                }
                mGetCodeButton.setEnabled(false);
                mCountDownManager.startCountDown();
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
                resetCountDown();
            }
        });
    }

    private void startResetPassword(SystemCountry countryCode, String phone,
                                    String email, String code, String password) {
        mActivity.showLoading(false);
        // Only the MD5 hash from EncryptUtils is sent. The listener later receives the plain
        // password.
        Api.resetStoreUserPassword(countryCode.phoneCode, phone, email, code,
                EncryptUtils.md5(password), new OnApiCallback<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        mActivity.dismissLoading();
                        // A failed result keeps the dialog open with the entered values, so OK can
                        // be pressed again.
                        if (ResultHelper.isFailed(result)) {
                            ToastUtils.show(result.message);
                            return;
                        }
                        ToastUtils.show(R.string.password_reset_success);
                        // The dialog is dismissed before the listener runs.
                        dismiss();
                        if (mListener != null) {
                            mListener.onReset(countryCode, phone, email, password);
                        }
                    }

                    @Override
                    public void onFailed(MException e) {
                        mActivity.dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    public void setOnUserResetPasswordListener(OnUserResetPasswordListener listener) {
        mListener = listener;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_user_reset_password;
    }

    public interface OnUserResetPasswordListener {

        /**
         * 重置密码成功回调
         *
         * @param countryCode 区号
         * @param phone       手机号
         * @param email       邮箱
         * @param newPassword 新密码
         */
        void onReset(SystemCountry countryCode, String phone, String email, String newPassword);
    }
}
