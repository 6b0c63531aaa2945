/*
 * Resets a password through SMS verification in a centred, fading dialog. The user picks a country
 * dialling code, enters a phone number, requests a code and enters it. Next then runs the reset on
 * a background AsyncTask, and success swaps the reset form for a success view whose OK button
 * dismisses the dialog and notifies mOkClickListener. Countdown state comes from
 * CountDownManager.getInstance, so a countdown already running when the dialog opens disables the
 * get-code button. The listener registered on that manager is removed in dismissFinish. The
 * country list is fetched from Api only on the first country tap that finds mCountryList empty,
 * and is kept for reuse.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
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
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

/**
 * 员工重置密码 对话框
 */
public class EmployeeResetPasswordDialog extends CustomDialog {

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;

    @ViewId(R.id.mResetLayout)
    private View mResetLayout;

    @ViewId(R.id.mSuccessLayout)
    private View mSuccessLayout;

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mCountryCodeText)
    private TextView mCountryCodeText;
    @ViewId(R.id.mPhoneEdit)
    private EditText mPhoneEdit;
    @ViewId(R.id.mCodeEdit)
    private EditText mCodeEdit;
    @ViewId(R.id.mGetCodeButton)
    private TextView mGetCodeButton;
    @ViewId(R.id.mNextButton)
    private View mNextButton;
    @ViewId(R.id.mOkButton)
    private View mOkButton;

    @Autowired
    private IUserController mUserController;

    /**
     * These fields are shared by the click handlers and the async callbacks. mCountryList stays
     * null until a query returns non-empty data, so later taps reuse it without calling Api again.
     */
    private CountDownManager mCountDownManager;
    private List<SystemCountry> mCountryList;
    /**
     * This is the country whose phoneCode is sent with both the SMS request and the reset call.
     * updateCountryCodeText dereferences it from setupView onward, so the value returned by
     * CountryCodeCache must not be null.
     */
    private SystemCountry mCountryCode;

    public EmployeeResetPasswordDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 3F);
        setupView();
    }

    /**
     * mCountryCode is assigned before updateCountryCodeText, which reads its countryCode and
     * phoneCode.
     */
    private void setupView() {
        mCountryCode = CountryCodeCache.getCountryCode(StoreCache.getCountryCode());
        setViewClick(mCloseButton, mCountryCodeText, mGetCodeButton, mNextButton, mOkButton);
        setupCountDownManager();
        updateCountryCodeText();
    }

    /**
     * The listener writes the remaining count into the get-code button text on each tick. When the
     * countdown ends, it restores the button through resetCountDown. A countdown left running by
     * an earlier use of the manager only disables the button here; its text updates once the next
     * tick reaches the new listener.
     */
    private void setupCountDownManager() {
        mCountDownManager = CountDownManager.getInstance();
        mCountDownManager.setOnCountDownListener(new CountDownManager.OnCountDownListener() {
            @Override
            public void onCountDown(int index) {
                mGetCodeButton.setText(ResUtils.getString(R.string.get_later_format, index));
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
    protected int getContentView() {
        return R.layout.dialog_employee_reset_password;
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
        }
    }

    /**
     * Clearing the listener stops the manager, which this dialog does not own, from calling back
     * into this dialog's views after it has closed.
     */
    @Override
    public void dismissFinish() {
        super.dismissFinish();
        if (mCountDownManager != null) {
            // 移除监听
            mCountDownManager.setOnCountDownListener(null);
        }
    }

    /**
     * The dialog is dismissed before the listener runs, and the listener receives null instead of
     * the clicked view.
     */
    private void doOkClick() {
        dismiss();
        if (mOkClickListener != null) {
            mOkClickListener.onClick(null);
        }
    }

    /**
     * This is called on countdown end and after any failed SMS request, so the user can request a
     * code again straight away.
     */
    private void resetCountDown() {
        mCountDownManager.resetCountDown();
        mGetCodeButton.setEnabled(true);
        mGetCodeButton.setText(R.string.get_verify_code);
    }

    private void updateCountryCodeText() {
        mCountryCodeText.setText(ResUtils.getString(R.string.country_code_format,
                mCountryCode.countryCode, mCountryCode.phoneCode));
    }

    /**
     * The phone number is checked first, then a non-empty code. Either failure shows a toast and
     * returns without a network call.
     */
    private void doNextClick() {
        String phone = mPhoneEdit.getText().toString();
        if (!CheckUtils.isMobileNumber(phone)) {
            ToastUtils.show(R.string.mobile_error);
            return;
        }

        String code = mCodeEdit.getText().toString();
        if (CheckUtils.isEmpty(code)) {
            ToastUtils.show(R.string.verify_code_null);
            return;
        }
        startResetPassword(phone, code);
    }

    /**
     * Once a list has been loaded, taps open the picker directly; until then, each tap triggers a
     * new query.
     */
    private void doCountryCodeTextClick() {
        if (!CheckUtils.isEmpty(mCountryList)) {
            showCountryCodeSelectDialog(mCountryList);
        } else {
            startQuerySystemCountry();
        }
    }

    /**
     * Items show the country name with its dialling code, while the header built by
     * updateCountryCodeText uses countryCode instead of name. Each item carries its SystemCountry,
     * so the click handler reads the chosen country back by position.
     */
    private void showCountryCodeSelectDialog(List<SystemCountry> countryList) {
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (SystemCountry systemCountry : countryList) {
            String itemText = ResUtils.getString(R.string.country_code_format,
                    systemCountry.name, systemCountry.phoneCode);
            itemList.add(new ListDialog.Item(itemText).setData(systemCountry));
        }

        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_country_code);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCountryCode = (SystemCountry) itemList.get(position).data;
                updateCountryCodeText();
            }
        }).show();
    }

    /**
     * If the response has data, it is cached. If both the response and the cache are empty, the
     * built-in CountryCodeEnum list is shown instead. A failed request only closes the loading
     * indicator, and no picker appears.
     */
    private void startQuerySystemCountry() {
        mActivity.showLoading(false);
        Api.getSystemCountryList(new OnApiCallback<SystemCountryListRsp>() {
            @Override
            public void onSuccess(SystemCountryListRsp rsp) {
                mActivity.dismissLoading();
                if (!CheckUtils.isEmpty(rsp.data)) {
                    mCountryList = rsp.data;
                }
                List<SystemCountry> countryList = CheckUtils.isEmpty(mCountryList) ?
                        CountryCodeEnum.getSystemCountryList() : mCountryList;
                showCountryCodeSelectDialog(countryList);
            }

            @Override
            public void onFailed(MException t) {
                mActivity.dismissLoading();
            }
        });
    }

    /**
     * The mobile number is validated before the countdown check, so an invalid number shows the
     * mobile error even while a countdown is running.
     */
    private void doGetCodeClick() {
        String countryCode = mCountryCode.phoneCode;
        String mobile = mPhoneEdit.getText().toString();
        if (!CheckUtils.isMobileNumber(mobile)) {
            ToastUtils.show(R.string.mobile_error);
            return;
        }
        if (mCountDownManager.isCountDowning()) {
            ToastUtils.show(R.string.try_after);
            return;
        }
        startGetSms(countryCode, mobile);
    }

    /**
     * A non-success response shows the server message and resets the countdown. On success,
     * non-empty rsp.data is written into the code field, then the button is disabled and the
     * countdown started. The countdown therefore begins only after the request returns
     * successfully.
     */
    private void startGetSms(String countryCode, String mobile) {
        mActivity.showLoading(false);
        Api.getStoreOwnerSms(StoreCache.getStoreId(), countryCode, mobile,
                new OnApiCallback<StringRsp>() {
                    @Override
                    public void onSuccess(StringRsp rsp) {
                        mActivity.dismissLoading();
                        if (!ResultHelper.isSuccess(rsp)) {
                            ToastUtils.show(rsp.message);
                            resetCountDown();
                            return;
                        }

                        ToastUtils.show(R.string.sms_send_success);
                        if (!CheckUtils.isEmpty(rsp.data)) {
                            mCodeEdit.setText(rsp.data);
                        }
                        mGetCodeButton.setEnabled(false);
                        mCountDownManager.startCountDown();
                    }

                    @Override
                    public void onFailed(MException t) {
                        mActivity.dismissLoading();
                        ToastUtils.show(t.getMessage());
                        resetCountDown();
                    }
                });
    }

    /**
     * The controller call runs off the UI thread and may throw MException. That exception is
     * turned into a failed Result, so onPostExecute can show its message on the UI thread.
     * mCountryCode is read when the background work runs, not when Next was pressed.
     */
    private void startResetPassword(final String mobile, final String code) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                try {
                    mUserController.resetStoreOwnerPassword(mCountryCode.phoneCode, mobile, code);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                showSuccessView();
            }
        }.execute();
    }

    /**
     * The close button and the reset form are hidden, so the dialog can no longer be closed
     * through the close button, and the title changes to the success text.
     */
    private void showSuccessView() {
        mCloseButton.setVisibility(View.GONE);
        mResetLayout.setVisibility(View.GONE);
        mSuccessLayout.setVisibility(View.VISIBLE);
        mTitleText.setText(R.string.password_reset_success);
    }
}
