/*
 * Creates or edits a store on-account record in a right-side pop-up form with name, mobile, credit
 * limit and remark fields. Until setData is called the form is in add mode: OK saves and closes,
 * and the add button saves, then clears the form for another entry. setData switches it to edit
 * mode by filling the fields, locking the mobile field and hiding the add button. Saving validates
 * the input, calls the add or update API, and on success notifies mSettingListener with null.
 * Leaving through the back button asks for confirmation when the form holds input that would be
 * lost.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;

public class OnAccountSettingDialog extends BaseSettingDialog<StoreAccount>
{

    @ViewId(R.id.mNameEdit)
    private EditText mNameEdit;
    @ViewId(R.id.mMobileEdit)
    private EditText mMobileEdit;
    @ViewId(R.id.mCreditLimitEdit)
    private EditText mCreditLimitEdit;
    @ViewId(R.id.mRemarkEdit)
    private EditText mRemarkEdit;
    @ViewId(R.id.mAddButton)
    private View mAddButton;

    /**
     * Set to true only by setData; it makes doOkButtonClick update the account instead of adding
     * one.
     */
    private boolean mIsEdit;

    public OnAccountSettingDialog(BaseActivity activity)
    {
        super(activity, HDialog.ShowType.RIGHT_POP, 5);
        setupView();
    }

    private void setupView()
    {
        // The dialog cannot be cancelled, so the back button path in doBackButtonClick, with its
        // unsaved-input prompts, is the way out.
        setCancelable(false);
        setViewClick(mBackButton, mOkButton, mAddButton);
    }

    @Override
    protected void onViewClick(View v)
    {
        if (v == mBackButton)
        {
            doBackButtonClick();
        } else if (v == mOkButton)
        {
            doOkButtonClick(false);
        } else if (v == mAddButton)
        {
            doOkButtonClick(true);
        }
    }

    private void doBackButtonClick()
    {
        // An existing account (mData) gets the edit prompt; a new, empty-started form gets the add
        // prompt.
        if (mData != null)
        {
            if (isUpdate())
            {
                // In the edit prompt the left button closes without saving, and the right button
                // saves through the same path as OK.
                ConfirmDialog dialog = new ConfirmDialog(mActivity);
                dialog.setTitle(R.string.ok_back_edit);
                dialog.setLeftButton(R.string.need_no);
                dialog.setRightButton(R.string.save);
                dialog.setOnLeftButtonClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismiss();
                    }
                }).show();
                dialog.setOnRightButtonClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        doOkButtonClick(false);
                    }
                }).show();
            } else
            {
                dismiss();
            }
        } else
        {
            if (isAdd())
            {
                // For a new entry only the right button is wired here: confirming throws away the
                // typed input and closes the dialog.
                ConfirmDialog dialog = new ConfirmDialog(mActivity);
                dialog.setTitle(R.string.ok_back_add);
                dialog.setLeftButton(R.string.cancel);
                dialog.setRightButton(R.string.ok);
                dialog.setOnRightButtonClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismiss();
                    }
                }).show();
            } else
            {
                dismiss();
            }
        }
    }

    /**
     * Returns true as soon as any one of the four fields holds text; for example, typing only a
     * remark still triggers the discard prompt.
     */
    private boolean isAdd()
    {
        String name = mNameEdit.getText().toString();
        String mobile = mMobileEdit.getText().toString();
        String creditLimit = mCreditLimitEdit.getText().toString();
        String remark = mRemarkEdit.getText().toString();
        if (!CheckUtils.isEmpty(name))
        {
            return true;
        }
        if (!CheckUtils.isEmpty(mobile))
        {
            return true;
        }
        if (!CheckUtils.isEmpty(creditLimit))
        {
            return true;
        }
        if (!CheckUtils.isEmpty(remark))
        {
            return true;
        }
        return false;
    }

    /**
     * A text field counts as changed only when it is non-empty and differs from the stored value,
     * so clearing a field on its own is not seen as a change. The credit limit is compared as a
     * parsed number, so "500" and "500.00" match when both parse to 500.
     */
    private boolean isUpdate()
    {
        String name = mNameEdit.getText().toString();
        String mobile = mMobileEdit.getText().toString();
        double creditLimit = ParseUtils.parseDouble(mCreditLimitEdit.getText().toString());
        String remark = mRemarkEdit.getText().toString();
        if (!CheckUtils.isEmpty(name) && !CheckUtils.isEquals(mData.AccountName, name))
        {
            return true;
        }
        // Mobile is compared with AccountID, the value setData placed in the locked mobile field.
        if (!CheckUtils.isEmpty(mobile) && !CheckUtils.isEquals(mData.AccountID, mobile))
        {
            return true;
        }
        if (mData.CreditLimit != creditLimit)
        {
            return true;
        }
        if (!CheckUtils.isEmpty(remark) && !CheckUtils.isEquals(mData.Remark, remark))
        {
            return true;
        }
        return false;
    }

    @Override
    public void setData(StoreAccount data)
    {
        super.setData(data);
        // The mobile number is the account's AccountID, and updates send it from mData, so the
        // field is shown but cannot be edited.
        mMobileEdit.setText(data.AccountID);
        mMobileEdit.setEnabled(false);
        mNameEdit.setText(data.AccountName);
        // A credit limit of zero is shown as an empty field rather than as 0.
        mCreditLimitEdit.setText(data.CreditLimit == 0 ? "" : ParseUtils.parseDouble(data.CreditLimit));
        mRemarkEdit.setText(CheckUtils.isEmpty(data.Remark) ? "" : data.Remark);
        mIsEdit = true;
        mAddButton.setVisibility(View.GONE);
    }

    /**
     * Checks run in the order name, mobile, credit limit; the first failure shows its message and
     * stops. For example, a limit of 0 or -5 is rejected before any request is sent.
     */
    private void doOkButtonClick(boolean isContinueAdd)
    {
        String name = mNameEdit.getText().toString();
        String mobile = mMobileEdit.getText().toString();
        double creditLimit = ParseUtils.parseDouble(mCreditLimitEdit.getText().toString());
        String remark = mRemarkEdit.getText().toString();
        if (CheckUtils.isEmpty(name))
        {
            ToastUtils.show(R.string.input_on_account_person);
            return;
        }
        if (!CheckUtils.isMobileNumber(mobile))
        {
            ToastUtils.show(R.string.mobile_error);
            return;
        }
        if (creditLimit <= 0)
        {
            ToastUtils.show(R.string.credit_limit_low_0);
            return;
        }
        // isContinueAdd matters only when adding; a successful edit always closes the dialog.
        if (mIsEdit)
        {
            startEditAccount(name, creditLimit, remark);
        } else
        {
            startAddAccount(name, mobile, creditLimit, remark, isContinueAdd);
        }
    }

    /**
     * Clears every field and moves focus back to the name field so the next entry can be typed at
     * once.
     */
    private void resetView()
    {
        mNameEdit.setText("");
        mMobileEdit.setText("");
        mCreditLimitEdit.setText("");
        mRemarkEdit.setText("");
        mNameEdit.requestFocus();
    }

    private void startAddAccount(String name, String mobile, double creditLimit, String remark, final boolean isContinueAdd)
    {
        // The logged-in user's ID and name are sent along with the new account.
        String loginID = LoginManager.getInstance().getUserID();
        String loginName = LoginManager.getInstance().getUserName();
        mActivity.showLoading(false);
        Api.onAccountAdd(StoreCache.getStoreId(), mobile,name, creditLimit, remark, loginID, loginName, new OnApiCallback<Result>()
        {
            @Override
            public void onSuccess(Result data)
            {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(data))
                {
                    ToastUtils.show(data.message);
                    return;
                }
                ToastUtils.show(R.string.add_success);
                if (isContinueAdd)
                {
                    resetView();
                } else
                {
                    dismiss();
                }
                // The listener gets null rather than the new account, and it runs after the form
                // has been reset or the dialog dismissed.
                if (mSettingListener != null)
                {
                    mSettingListener.onSetting(null);
                }
            }

            @Override
            public void onFailed(MException exception)
            {
                mActivity.dismissLoading();
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    private void startEditAccount(final String name, final double creditLimit, final String remark)
    {
        mActivity.showLoading(false);
        // The account key comes from mData, not from the form, which matches the disabled mobile
        // field.
        Api.onAccountUpdate(StoreCache.getStoreId(), mData.AccountID, name, creditLimit, remark, new OnApiCallback<Result>()
        {
            @Override
            public void onSuccess(Result data)
            {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(data))
                {
                    ToastUtils.show(data.message);
                    return;
                }
                ToastUtils.show(R.string.update_success);
                // mData is changed in memory only after the server accepts the update, so a failed
                // update leaves the shown account as it was.
                mData.AccountName = name;
                mData.CreditLimit = creditLimit;
                mData.Remark = remark;
                dismiss();
                if (mSettingListener != null)
                {
                    mSettingListener.onSetting(null);
                }
            }

            @Override
            public void onFailed(MException exception)
            {
                // On a request failure the dialog stays open and the user's input is kept.
                mActivity.dismissLoading();
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    @Override
    protected int getContentViewRes()
    {
        return R.layout.dialog_setting_on_account;
    }
}
