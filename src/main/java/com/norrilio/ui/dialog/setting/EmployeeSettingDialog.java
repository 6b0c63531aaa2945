/*
 * Shows a right-side dialog form for creating or editing a store employee: account, name, phone
 * with country code, optional email, password, role group, privileges, discount limit, position
 * and head image. setData fills the form from an existing UserVo, and setIsEdit decides whether OK
 * calls the controller's updateUser or addUser. Both run on an AsyncTask, then hand the resulting
 * UserVo to mSettingListener and dismiss. Phone and email verification codes are requested through
 * Api and share the singleton CountDownManager, so one countdown drives both request buttons.
 * dismissFinish detaches the countdown and activity-result listeners and recycles the picked
 * bitmap.
 */
package com.norrilio.ui.dialog.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CountryCodeCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.CountryCodeEnum;
import com.norrilio.constant.res.UserGroupEnum;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.setting.UserSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreUserGroup;
import com.norrilio.model.dao.entity.StoreUserPosition;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.SystemCountry;
import com.norrilio.model.http.entity.SystemCountryListRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.EmployeePrivilegeSelect2Dialog;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.UserPositionListDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.manager.CountDownManager;
import com.norrilio.ui.manager.ImagePickerManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.ImageUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.XUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工设置窗口
 *
 */
public class EmployeeSettingDialog extends BaseSettingDialog<UserVo> {

    @ViewId(R.id.mCodeEdit)
    private EditText mCodeEdit;
    @ViewId(R.id.mEmailCodeEdit)
    private EditText mEmailCodeEdit;
    @ViewId(R.id.mAccountEdit)
    private EditText mAccountEdit;
    @ViewId(R.id.mNameEdit)
    private EditText mNameEdit;
    @ViewId(R.id.mPhoneEdit)
    private EditText mPhoneEdit;
    @ViewId(R.id.mEmailEdit)
    private EditText mEmailEdit;
    @ViewId(R.id.mPasswordEdit)
    private EditText mPasswordEdit;
    @ViewId(R.id.mCountryCodeText)
    private TextView mCountryCodeText;
    @ViewId(R.id.mLimitDiscountText)
    private TextView mLimitDiscountText;
    @ViewId(R.id.mPositionText)
    private TextView mPositionText;
    @ViewId(R.id.mPrivilegeText)
    private TextView mPrivilegeText;
    /**
     * Besides acting as a button, its text shows the remaining countdown seconds while a code
     * request is locked.
     */
    @ViewId(R.id.mGetCodeButton)
    private TextView mGetCodeButton;
    @ViewId(R.id.mGetEmailCodeButton)
    private TextView mGetEmailCodeButton;
    @ViewId(R.id.mManagerButton)
    private View mManagerButton;
    @ViewId(R.id.mCashButton)
    private View mCashButton;
    @ViewId(R.id.mServiceButton)
    private View mServiceButton;
    @ViewId(R.id.mGuideButton)
    private View mGuideButton;
    @ViewId(R.id.mPositionSettingButton)
    private View mPositionSettingButton;
    @ViewId(R.id.mEmailLayout)
    private View mEmailLayout;
    @ViewId(R.id.mEmailLine)
    private View mEmailLine;
    @ViewId(R.id.mHeadImage)
    private ImageView mHeadImage;

    /**
     * Injected controller used synchronously for the position list and, from a background thread,
     * for addUser and updateUser.
     */
    @Autowired
    private IUserController mUserController;

    /**
     * 倒计时
     */
    private CountDownManager mCountDownManager;
    /**
     * 国家代码列表
     */
    private List<SystemCountry> mCountryList;
    /**
     * 手机区号
     */
    private SystemCountry mCountryCode = CountryCodeEnum.parseToSystemCountry(CountryCodeEnum.CN);
    /**
     * 用户分组
     */
    private StoreUserGroup mUserGroup;
    /**
     * 权限列表
     */
    private List<String> mPrivilegeList;
    /**
     * 职务
     */
    private StoreUserPosition mPosition;
    /**
     * Set only through setIsEdit and independent of mData; it picks updateUser over addUser and
     * relaxes the password and verification-code checks in doOkButton.
     */
    private boolean mIsEdit;
    /**
     * Created in setupImagePicker; it only learns of picked images because the activity-result
     * listener forwards every result to it.
     */
    private ImagePickerManager mImagePickerManager;
    /**
     * Last picked head image, or null if none was picked in this session; it is encoded into
     * headImageData on save and recycled in dismissFinish.
     */
    private Bitmap mHeadBitmap;

    public EmployeeSettingDialog(BaseActivity activity) {
        // The dialog pops in from the right, sized by the shared setting-dialog rate; views are
        // configured immediately after construction.
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        setupView();
    }

    private void setupView() {
        // With cancel disabled the system back key does not close the dialog, so leaving goes
        // through mBackButton and doBackButtonClick, which can ask for confirmation.
        setCancelable(false); // 以确定返回键弹框提示
        setViewClick(mBackButton, mOkButton, mManagerButton, mCashButton, mGuideButton, mServiceButton, mPrivilegeText,
                mCountryCodeText, mGetCodeButton,
                mLimitDiscountText, mGetEmailCodeButton, mPositionText, mPositionSettingButton, mHeadImage);
        // New employees start as admin; setData later overrides this with the stored group.
        selectUserGroupView(UserGroupEnum.ADMIN.getId()); // 默认管理员
        setupBusinessTypeView();
        setupCountDown();
        // The email field and its separator appear only when the store locale is overseas; on
        // other locales the email text stays empty, so the email checks in doOkButton are skipped.
        if (StoreLocaleManager.getInstance().isOverseasLocale2()) { // 非大陆版才需要邮箱验证码功能
            mEmailLayout.setVisibility(View.VISIBLE);
            mEmailLine.setVisibility(View.VISIBLE);
        } else {
            mEmailLayout.setVisibility(View.GONE);
            mEmailLine.setVisibility(View.GONE);
        }

        setupImagePicker();
    }

    /**
     * Wires picked images into the head ImageView and routes the activity's results to the picker,
     * because image selection returns through onActivityResult.
     */
    private void setupImagePicker() {
        mImagePickerManager = new ImagePickerManager(mActivity);
        mImagePickerManager.setOnImagePickListener(new ImagePickerManager.OnImagePickListener() {
            @Override
            public void onImagePick(Bitmap bitmap) {
                // The bitmap is stored even when null, which clears a previous pick, but the
                // ImageView is only updated for a real image.
                mHeadBitmap = bitmap;
                if (bitmap != null) {
                    mHeadImage.setImageBitmap(bitmap);
                }
            }
        });
        // The activity holds one result listener; this dialog replaces it and clears it again in
        // dismissFinish.
        mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                mImagePickerManager.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * Cleans up state that outlives the dialog: the listener on the singleton countdown, the
     * activity's result listener and the picked bitmap's pixels.
     */
    @Override
    public void dismissFinish() {
        super.dismissFinish();
        if (mCountDownManager != null) {
            // CountDownManager is a singleton, so without clearing, later ticks would keep writing
            // into this dismissed dialog's buttons.
            mCountDownManager.setOnCountDownListener(null);
        }
        mActivity.setOnActivityResultListener(null);
        if (mHeadBitmap != null) {
            mHeadBitmap.recycle();
        }
    }

    private void setupCountDown() {
        // Because the manager is shared, a countdown started in an earlier dialog may still be
        // running; doGetCodeByMobile and doGetCodeByEmail check isCountDowning before sending.
        mCountDownManager = CountDownManager.getInstance();
        mCountDownManager.setOnCountDownListener(new CountDownManager.OnCountDownListener() {
            // Both buttons show the same remaining value, e.g. 42 renders get_later_format with 42
            // on the SMS and the email button alike.
            public void onCountDown(int countdownNum) {
                mGetCodeButton.setText(ResUtils.getString(R.string.get_later_format, countdownNum));
                mGetEmailCodeButton.setText(ResUtils.getString(R.string.get_later_format, countdownNum));
            }

            // When the countdown ends the buttons are re-enabled and their original labels
            // restored through resetCountDown.
            public void onReset() {
                resetCountDown();
            }
        });
    }

    private void setupBusinessTypeView() {
        // The waiter button is only offered for table-type businesses; otherwise it stays hidden
        // and cannot be selected.
        mServiceButton.setVisibility(StoreCache.isTableBusinessType() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            doBackButtonClick();
        } else if (v == mOkButton) {
            doOkButton();
        } else if (v == mManagerButton) {
            // The four group buttons act as a radio group: selectUserGroupView selects exactly the
            // matching one and clears the others.
            selectUserGroupView(UserGroupEnum.ADMIN.getId());
        } else if (v == mCashButton) {
            selectUserGroupView(UserGroupEnum.CASHIER.getId());
        } else if (v == mServiceButton) {
            selectUserGroupView(UserGroupEnum.WAITER.getId());
        } else if (v == mGuideButton) {
            selectUserGroupView(UserGroupEnum.GUIDE.getId());
        } else if (v == mPrivilegeText) {
            doPrivilegeTextClick();
        } else if (v == mGetCodeButton) {
            doGetCodeByMobile();
        } else if (v == mGetEmailCodeButton) {
            doGetCodeByEmail();
        } else if (v == mCountryCodeText) {
            doCountryCodeTextClick();
        } else if (v == mLimitDiscountText) {
            doLimitDiscountTextClick();
        } else if (v == mPositionText) {
            doPositionTextClick();
        } else if (v == mPositionSettingButton) {
            doPositionSettingButtonClick();
        } else if (v == mHeadImage) {
            doHeadImageClick();
        }
    }

    /**
     * 点击头像
     */
    private void doHeadImageClick() {
        mImagePickerManager.startChoose();
    }

    /**
     * 点击职务设置
     */
    private void doPositionSettingButtonClick() {
        UserPositionListDialog dialog = new UserPositionListDialog(mActivity);
        dialog.setTitle(R.string.position_setting);
        dialog.show();
    }

    /**
     * 点击职务
     */
    private void doPositionTextClick() {
        // The position list is fetched synchronously on the UI thread; a controller error is shown
        // as a toast and no picker opens.
        List<StoreUserPosition> userPositionList;
        try {
            userPositionList = mUserController.getUserPositionList();
        } catch (MException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
            return;
        }

        // With no positions defined nothing happens; positions are created through the
        // position-setting dialog instead.
        if (CheckUtils.isEmpty(userPositionList)) {
            return;
        }

        final List<ListDialog.Item> itemList = new ArrayList();
        for (StoreUserPosition position : userPositionList) {
            // Each item carries its StoreUserPosition as data, so the clicked index maps straight
            // back to the chosen position.
            itemList.add(new ListDialog.Item(position.name).setData(position));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_position);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces mPosition, which doOkButton turns into positionId and the post-save
                // code copies into the UserVo.
                mPosition = (StoreUserPosition) itemList.get(position).data;
                mPositionText.setText(mPosition.name);
            }
        }).show();
    }

    /**
     * 点击折扣设置
     */
    private void doLimitDiscountTextClick() {
        // Collects the maximum discount as a whole number from 0 to 100, shown in
        // mLimitDiscountText and divided by 100 on save.
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.limit_discount_index);
        // Three digits allow up to 999, which the handler below clamps.
        dialog.setMaxLength(3); // 最多输入3位数字
        dialog.setNumber("");
        dialog.setOnOkListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Example: typing 150 stores 100, typing 85 shows "85", and 0 shows the unlimited
                // label instead of a number.
                int discount = ParseUtils.parseInt(dialog.getNumber());
                if (discount > 100) {
                    discount = 100;
                }
                mLimitDiscountText.setText(discount == 0 ? ResUtils.getString(R.string.unlimited) : String.valueOf(discount));
            }
        }).show();
    }

    /**
     * 手机区号文本点击
     */
    private void doCountryCodeTextClick() {
        // The country list is fetched once and cached in mCountryList; later clicks reuse it
        // without a network call.
        if (!CheckUtils.isEmpty(mCountryList)) {
            showCountryCodeSelectDialog(mCountryList);
        } else {
            startQuerySystemCountry();
        }
    }

    /**
     * 显示手机区号选择窗口
     */
    private void showCountryCodeSelectDialog(final List<SystemCountry> countryList) {
        // Items show the country name with its phone code and carry the SystemCountry as data for
        // the click handler.
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (SystemCountry country : countryList) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.country_code_format,
                    country.name, country.phoneCode)).setData(country));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_country_code);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only mCountryCode changes here; doOkButton and doGetCodeByMobile read its
                // phoneCode when they run.
                mCountryCode = (SystemCountry) itemList.get(position).data;
                updateCountryCodeText();
            }
        }).show();
    }

    /**
     * The label uses the country code, not the name shown in the list, together with the phone
     * code.
     */
    private void updateCountryCodeText() {
        mCountryCodeText.setText(ResUtils.getString(R.string.country_code_format, mCountryCode.countryCode,
                mCountryCode.phoneCode));
    }

    /**
     * 查询系统国家列表
     */
    private void startQuerySystemCountry() {
        // Non-cancelable loading stays up until the callback dismisses it on both success and
        // failure.
        mActivity.showLoading(false);
        Api.getSystemCountryList(new OnApiCallback<SystemCountryListRsp>() {
            public void onSuccess(SystemCountryListRsp rsp) {
                mActivity.dismissLoading();
                // An empty server list leaves the cache untouched, so the next click queries
                // again.
                if (!CheckUtils.isEmpty(rsp.data)) {
                    mCountryList = rsp.data;
                }

                // Falls back to the built-in CountryCodeEnum list when neither the response nor
                // the cache has entries, so the picker always has data.
                List<SystemCountry> dataList = CheckUtils.isEmpty(mCountryList) ? CountryCodeEnum.getSystemCountryList() : mCountryList;
                showCountryCodeSelectDialog(dataList);
            }

            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void doGetCodeByMobile() {
        // phoneCode comes from the selected country, which is the CN entry from the field
        // initializer until the user or setData changes it.
        final String countryCode = mCountryCode.phoneCode;
        final String mobile = mPhoneEdit.getText().toString();

        // The number is validated before the countdown check, so an invalid number always shows
        // the format error first.
        if (!CheckUtils.isMobileNumber(mobile)) {
            ToastUtils.show(R.string.mobile_error);
            return;
        }

        // A running shared countdown blocks a new request from either button.
        if (mCountDownManager.isCountDowning()) {
            ToastUtils.show(R.string.try_after);
            return;
        }

        startGetSms(countryCode, mobile);
    }

    private void doGetCodeByEmail() {
        final String email = mEmailEdit.getText().toString();
        if (!CheckUtils.isEmail(email)) {
            ToastUtils.show(R.string.invalid_email);
            return;
        }

        if (mCountDownManager.isCountDowning()) {
            ToastUtils.show(R.string.try_after);
            return;
        }

        startGetEmail(email);
    }

    /**
     * 获取验证码
     */
    private void startGetSms(final String countryCode, final String mobile) {
        mActivity.showLoading(false);
        // On a success result the code is sent, optionally filled in, and the shared countdown
        // starts; a rejected result or failure resets both buttons.
        Api.getSms(countryCode, mobile, "common", new OnApiCallback<StringRsp>() {
            public void onSuccess(StringRsp rsp) {
                mActivity.dismissLoading();
                // A response that arrives but reports failure shows the server message and
                // re-enables the buttons.
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    resetCountDown();
                    return;
                }

                ToastUtils.show(R.string.sms_send_success);
                // 自动填入返回的验证码
                if (!CheckUtils.isEmpty(rsp.data)) {
                    mCodeEdit.setText(rsp.data);
                }
                // Both request buttons are disabled, so an SMS send also blocks an email send
                // until the countdown resets.
                mGetCodeButton.setEnabled(false);
                mGetEmailCodeButton.setEnabled(false);
                mCountDownManager.startCountDown();
            }

            public void onFailed(MException e) {
                mActivity.dismissLoading();
                resetCountDown();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * 发送邮件验证码
     */
    private void startGetEmail(String email) {
        mActivity.showLoading(false);
        // Mirrors startGetSms for email, filling mEmailCodeEdit and sharing the same countdown and
        // button locking.
        Api.getEmail(email, "common", new OnApiCallback<StringRsp>() {
            public void onSuccess(StringRsp rsp) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    resetCountDown();
                    return;
                }

                ToastUtils.show(R.string.email_send_success);
                // 自动填入返回的验证码
                if (!CheckUtils.isEmpty(rsp.data)) {
                    mEmailCodeEdit.setText(rsp.data);
                }
                mGetCodeButton.setEnabled(false);
                mGetEmailCodeButton.setEnabled(false);
                mCountDownManager.startCountDown();
            }

            public void onFailed(MException e) {
                mActivity.dismissLoading();
                resetCountDown();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Used after failed sends and by the countdown's onReset; it restores distinct labels,
     * get_verify_code for SMS and get_active_code for email.
     */
    private void resetCountDown() {
        mCountDownManager.resetCountDown();
        mGetCodeButton.setEnabled(true);
        mGetCodeButton.setText(R.string.get_verify_code);
        mGetEmailCodeButton.setEnabled(true);
        mGetEmailCodeButton.setText(R.string.get_active_code);
    }

    private void doBackButtonClick() {
        // A non-null mData means setData ran, so the form is compared against that record.
        if (mData != null) { // 修改模式下
            // Unsaved edits ask whether to save: the left button discards and dismisses, the right
            // one runs doOkButton, which still validates and may not close.
            if (isUpdate()) {
                final ConfirmDialog dialog = new ConfirmDialog(mActivity);
                dialog.setTitle(R.string.ok_back_edit);
                dialog.setLeftButton(R.string.need_no);
                dialog.setRightButton(R.string.save);
                dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        EmployeeSettingDialog.this.dismiss();
                    }
                }).show();
                dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        doOkButton();
                    }
                }).show();
            } else {
                dismiss();
            }
        } else if (isAdd()) { // 添加模式下
            ConfirmDialog dialog = new ConfirmDialog(mActivity);
            dialog.setTitle(R.string.ok_back_add);
            dialog.setLeftButton(R.string.cancel);
            dialog.setRightButton(R.string.ok);
            dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    EmployeeSettingDialog.this.dismiss();
                }
            }).show();
        } else {
            dismiss();
        }
    }

    /**
     * Returns true as soon as account, name, phone or password is non-empty; email, codes,
     * discount, position and image are not considered.
     */
    private boolean isAdd() {
        String userId = mAccountEdit.getText().toString();
        String userName = mNameEdit.getText().toString();
        String userPhone = mPhoneEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();

        if (!CheckUtils.isEmpty(userId)) {
            return true;
        }
        if (!CheckUtils.isEmpty(userName)) {
            return true;
        }
        if (!CheckUtils.isEmpty(userPhone)) {
            return true;
        }
        if (!CheckUtils.isEmpty(password)) {
            return true;
        }

        return false;
    }

    /**
     * Reports whether the form differs from mData; fields left empty count as unchanged, so
     * clearing a field alone returns false.
     */
    private boolean isUpdate() {
        String userId = mAccountEdit.getText().toString();
        String userName = mNameEdit.getText().toString();
        String userPhone = mPhoneEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();

        // Refreshes mUserGroup from the selected button so the group comparison below sees the
        // current choice.
        if (mManagerButton.isSelected()) {
            mUserGroup = UserGroupEnum.ADMIN.getUserGroup();
        } else if (mCashButton.isSelected()) {
            mUserGroup = UserGroupEnum.CASHIER.getUserGroup();
        } else if (mServiceButton.isSelected()) {
            mUserGroup = UserGroupEnum.WAITER.getUserGroup();
        }

        // Example: mData.UserName "Ann" with "Anna" typed returns true; an identical or empty name
        // falls through to the next check.
        if (!CheckUtils.isEmpty(userId) && !CheckUtils.isEquals(mData.UserID, userId)) {
            return true;
        }
        if (!CheckUtils.isEmpty(userName) && !CheckUtils.isEquals(mData.UserName, userName)) {
            return true;
        }
        if (!CheckUtils.isEmpty(userPhone) && !CheckUtils.isEquals(mData.UserPhone, userPhone)) {
            return true;
        }
        if (!CheckUtils.isEmpty(password) && !CheckUtils.isEquals(mData.Password, password)) {
            return true;
        }
        if (mUserGroup != null && !CheckUtils.isEmpty(mUserGroup.UserGroupID) &&
                !CheckUtils.isEquals(mData.UserGroupID, mUserGroup.UserGroupID)) {
            return true;
        }
        // 权限数量变化视为已修改
        if (!CheckUtils.isEmpty(mPrivilegeList) && (mData.privilegeList == null || mData.privilegeList.size() != mPrivilegeList.size())) {
            return true;
        }

        return false;
    }

    /**
     * 点击用户权限
     */
    private void doPrivilegeTextClick() {
        // Opens the selector with the current list, or with the group defaults from
        // getFinalPrivilegeList when none has been chosen yet.
        final List<String> privilegeList = getFinalPrivilegeList();
        EmployeePrivilegeSelect2Dialog dialog = new EmployeePrivilegeSelect2Dialog(mActivity);
        dialog.setTitle(R.string.select_employee_privilege);
        dialog.setData(privilegeList);
        dialog.setOnEmployeePrivilegeSelectListener(new EmployeePrivilegeSelect2Dialog.OnEmployeePrivilegeSelectListener() {
            public void onEmployeePrivilegeSelect(List<String> privilegeList) {
                // The selection is stored directly and the summary label recomputed; the privilege
                // text shows a summary, not the individual entries.
                mPrivilegeList = privilegeList;
                mPrivilegeText.setText(getPrivilegeText(privilegeList));
            }
        });
        dialog.show();
    }

    /**
     * An id matching none of the four groups leaves every button unselected.
     */
    private void selectUserGroupView(String userGroupId) {
        mManagerButton.setSelected(CheckUtils.isEquals(UserGroupEnum.ADMIN.getId(), userGroupId));
        mCashButton.setSelected(CheckUtils.isEquals(UserGroupEnum.CASHIER.getId(), userGroupId));
        mServiceButton.setSelected(CheckUtils.isEquals(UserGroupEnum.WAITER.getId(), userGroupId));
        mGuideButton.setSelected(CheckUtils.isEquals(UserGroupEnum.GUIDE.getId(), userGroupId));
    }

    public void setIsEdit(boolean isEdit) {
        // Must be called separately from setData; setData fills the form but does not switch to
        // update mode.
        this.mIsEdit = isEdit;
    }

    @Override
    public void setData(UserVo userVo) {
        // Keeps the record for isUpdate, getPrivilegeText and the edit flow, then copies its
        // fields into the views.
        super.setData(userVo);
        mPrivilegeList = userVo.privilegeList;
        mAccountEdit.setText(userVo.UserID);
        // The account is read-only in edit mode because it identifies the user passed to
        // updateUser.
        mAccountEdit.setEnabled(false);
        mNameEdit.setText(userVo.UserName);
        mPhoneEdit.setText(CheckUtils.isEmpty(userVo.UserPhone) ? "" : userVo.UserPhone);
        mEmailEdit.setText(CheckUtils.isEmpty(userVo.userEmail) ? "" : userVo.userEmail);
        // A blank password keeps the stored hash: startEditEmployee falls back to mData.Password
        // when the field is empty.
        mPasswordEdit.setHint(R.string.empty_not_change_password);
        mPrivilegeText.setText(getPrivilegeText(userVo.privilegeList));
        selectUserGroupView(userVo.UserGroupID);
        // For account "10000" the cashier and waiter choices are hidden, and the privilege and
        // discount fields lose their arrow icons and stop responding.
        if (CheckUtils.isEquals(userVo.UserID, "10000")) {
            mCashButton.setVisibility(View.GONE);
            mServiceButton.setVisibility(View.GONE);
            mPrivilegeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mPrivilegeText.setEnabled(false);
            mLimitDiscountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mLimitDiscountText.setEnabled(false);
        }
        // The country is resolved from the cache by the record's code so the label and later
        // phoneCode match the stored user.
        mCountryCode = CountryCodeCache.getCountryCode(userVo.countryCode);
        updateCountryCodeText();

        // Stored as a fraction: LimitDiscount 0.85 becomes 85 on screen, and 0 shows the unlimited
        // label.
        int discount = ParseUtils.parseInt(userVo.LimitDiscount * 100);
        mLimitDiscountText.setText(discount == 0 ? ResUtils.getString(R.string.unlimited) : String.valueOf(discount));
        // A position is restored only for a positive id; the rebuilt StoreUserPosition lets a save
        // without re-selecting keep the same position.
        if (userVo.positionId > 0) {
            mPosition = new StoreUserPosition();
            mPosition.id = userVo.positionId;
            mPosition.name = userVo.positionName;

            // A missing position name is shown as "-" while the id is still kept.
            mPositionText.setText(ParseUtils.parseDefault(userVo.positionName, "-"));
        }

        if (!CheckUtils.isEmpty(userVo.headImage)) {
            // The existing image is only displayed from its URL; mHeadBitmap stays null unless the
            // user picks a new one.
            XUtils.showImage3(mHeadImage, CommUtils.getGoodsImageUrl(userVo.headImage));
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast, then starts the add
     * or edit task with the collected values.
     */
    private void doOkButton() {
        String countryCode = mCountryCode.phoneCode;
        String userId = mAccountEdit.getText().toString();
        String limitDiscountText = mLimitDiscountText.getText().toString();
        // Example: label "85" gives 0.85, which UnitUtils.decimal2 then processes before it is
        // sent as LimitDiscount.
        double limitDiscount = ParseUtils.parseDouble(limitDiscountText) / 100;
        limitDiscount = UnitUtils.decimal2(limitDiscount);

        // 验证参数
        if (CheckUtils.isEmpty(userId)) {
            ToastUtils.show(R.string.account_null);
            return;
        }

        String userName = mNameEdit.getText().toString();
        if (CheckUtils.isEmpty(userName)) {
            ToastUtils.show(R.string.name_null);
            return;
        }

        String userPhone = mPhoneEdit.getText().toString();
        // Phone is optional; it is validated only when something was entered.
        if (!CheckUtils.isEmpty(userPhone) && !CheckUtils.isMobileNumber(userPhone)) {
            ToastUtils.show(R.string.invalid_phone);
            return;
        }

        String userEmail = mEmailEdit.getText().toString();
        if (!CheckUtils.isEmpty(userEmail) && !CheckUtils.isEmail(userEmail)) {
            ToastUtils.show(R.string.invalid_email);
            return;
        }

        String verifyCode = mCodeEdit.getText().toString();
        // A new employee with a phone needs the SMS code; when editing, a code is needed only if
        // the phone differs from mData.UserPhone.
        if (!mIsEdit && !CheckUtils.isEmpty(userPhone) && CheckUtils.isEmpty(verifyCode)) {
            ToastUtils.show(R.string.verify_code_null);
            return;
        }
        if (mIsEdit && !CheckUtils.isEmpty(userPhone) && !CheckUtils.isEquals(userPhone, mData.UserPhone) && CheckUtils.isEmpty(verifyCode)) {
            ToastUtils.show(R.string.verify_code_null);
            return;
        }

        String verifyCodeByEmail = mEmailCodeEdit.getText().toString();
        // Same rule for email: always when adding a non-empty email, and when editing only if it
        // differs from mData.userEmail.
        if (!mIsEdit && !CheckUtils.isEmpty(userEmail) && CheckUtils.isEmpty(verifyCodeByEmail)) {
            ToastUtils.show(R.string.verify_code_null);
            return;
        }
        if (mIsEdit && !CheckUtils.isEmpty(userEmail) && !CheckUtils.isEquals(userEmail, mData.userEmail) && CheckUtils.isEmpty(verifyCodeByEmail)) {
            ToastUtils.show(R.string.verify_code_null);
            return;
        }

        String password = mPasswordEdit.getText().toString();
        // Password is mandatory only for new employees; in edit mode an empty one keeps the
        // existing hash.
        if (!mIsEdit && CheckUtils.isEmpty(password)) {
            ToastUtils.show(R.string.password_null);
            return;
        }

        // Unlike isUpdate, this includes the guide button, so all four groups can be saved.
        if (mManagerButton.isSelected()) {
            mUserGroup = UserGroupEnum.ADMIN.getUserGroup();
        } else if (mCashButton.isSelected()) {
            mUserGroup = UserGroupEnum.CASHIER.getUserGroup();
        } else if (mServiceButton.isSelected()) {
            mUserGroup = UserGroupEnum.WAITER.getUserGroup();
        } else if (mGuideButton.isSelected()) {
            mUserGroup = UserGroupEnum.GUIDE.getUserGroup();
        }

        // Stays null only if no group button is selected and no earlier call assigned mUserGroup.
        if (mUserGroup == null) {
            ToastUtils.show(R.string.employee_group_null);
            return;
        }
        if (CheckUtils.isEquals(userId, "10000") && CheckUtils.isEmpty(mPrivilegeList)) {
            // 默认管理员全部权限
            mPrivilegeList = CommUtils.getPrivilegeList(UserGroupEnum.ADMIN);
        }
        // Only guides may be saved without privileges; every other group needs a non-empty list.
        if (!mGuideButton.isSelected() && CheckUtils.isEmpty(mPrivilegeList)) {
            ToastUtils.show(R.string.privilege_null);
            return;
        }
        // 0 is sent when no position was chosen or restored.
        long positionId = mPosition == null ? 0 : mPosition.id;
        if (!mIsEdit) {
            startAddEmployee(userId, userName, userPhone, password, mUserGroup, mPrivilegeList, countryCode, verifyCode, limitDiscount, userEmail, verifyCodeByEmail, positionId);
        } else {
            startEditEmployee(userId, userName, userPhone, password, mUserGroup, mPrivilegeList, countryCode, verifyCode, limitDiscount, userEmail, verifyCodeByEmail, positionId);
        }
    }

    /**
     * 添加员工
     */
    private void startAddEmployee(final String userId, final String userName,
                                  final String userPhone, final String password, final StoreUserGroup userGroup,
                                  final List<String> privilegeList, final String countryCode, final String verifyCode,
                                  final double limitDiscount, final String userEmail, final String verifyCodeByEmail,
                                  final long positionId) {
        // Fills the request and calls addUser off the UI thread; the result comes back in
        // onPostExecute, which updates the UI and notifies the listener.
        mActivity.showLoading(false);
        final UserSettingVo setting = new UserSettingVo();
        new AsyncTask<Void, Void, Result>() {

            protected Result doInBackground(Void... params) {
                setting.UserID = userId;
                setting.UserName = userName;
                setting.UserPhone = userPhone;
                // Only the MD5 of the typed password is sent, never the plain text.
                setting.Password = EncryptUtils.md5(password);
                setting.UserGroupID = userGroup.UserGroupID;
                setting.privilegeList = privilegeList;
                setting.operateUserID = LoginManager.getInstance().getUserID();
                setting.countryCode = countryCode;
                setting.verifyCode = verifyCode;
                setting.LimitDiscount = limitDiscount;
                setting.userEmail = userEmail;
                setting.verifyCodeByEmail = verifyCodeByEmail;
                setting.positionId = positionId;
                // The picked bitmap is converted to bytes here on the background thread; with no
                // pick mHeadBitmap is null.
                setting.headImageData = ImageUtils.bitmap2Bytes(mHeadBitmap);
                try {
                    mUserController.addUser(setting);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    // Exceptions become a failed Result so onPostExecute handles success and
                    // failure through one path.
                    return ResultHelper.result(e);
                }
            }

            // Runs on the UI thread and always dismisses the loading indicator before branching.
            protected void onPostExecute(Result rsp) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                // Builds the new UserVo locally from the submitted values, with createTime set to
                // the current time, instead of reloading it from the controller.
                UserVo user = new UserVo();
                user.UserID = userId;
                user.UserName = userName;
                user.UserPhone = userPhone;
                user.UserGroupID = userGroup.UserGroupID;
                user.Password = EncryptUtils.md5(password);
                user.createTime = TimeUtils.nowDateTime();
                user.privilegeList = privilegeList;
                user.LimitDiscount = limitDiscount;
                user.userEmail = userEmail;
                // headImage is read back from the request object after addUser, so it carries
                // whatever value the controller left in the setting.
                user.headImage = setting.headImage;
                if (mPosition != null) {
                    user.positionId = mPosition.id;
                    user.positionName = mPosition.name;
                }

                ToastUtils.show(R.string.add_success);
                // The listener receives the new user only on success; the dialog then closes,
                // which also runs dismissFinish.
                if (mSettingListener != null) {
                    mSettingListener.onSetting(user);
                }
                EmployeeSettingDialog.this.dismiss();
            }

        }.execute();
    }

    /**
     * 修改员工
     */
    private void startEditEmployee(final String userId, final String userName, final String userPhone,
                                   final String password, final StoreUserGroup userGroup,
                                   final List<String> privilegeList, final String countryCode, final String verifyCode,
                                   final double limitDiscount, final String userEmail, final String verifyCodeByEmail,
                                   final long positionId) {
        // Same flow as startAddEmployee, but calls updateUser and writes the result back into
        // mData.
        mActivity.showLoading(false);
        final UserSettingVo setting = new UserSettingVo();
        new AsyncTask<Void, Void, Result>() {

            protected Result doInBackground(Void... params) {
                setting.UserID = userId;
                setting.UserName = userName;
                setting.UserPhone = userPhone;
                // An empty password field sends the stored hash from mData unchanged; otherwise
                // the new password's MD5.
                setting.Password = CheckUtils.isEmpty(password) ? mData.Password : EncryptUtils.md5(password);
                setting.UserGroupID = userGroup.UserGroupID;
                setting.privilegeList = privilegeList;
                setting.operateUserID = LoginManager.getInstance().getUserID();
                setting.countryCode = countryCode;
                setting.verifyCode = verifyCode;
                setting.LimitDiscount = limitDiscount;
                setting.userEmail = userEmail;
                setting.verifyCodeByEmail = verifyCodeByEmail;
                setting.positionId = positionId;
                setting.headImageData = ImageUtils.bitmap2Bytes(mHeadBitmap);
                try {
                    mUserController.updateUser(setting);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            protected void onPostExecute(Result rsp) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                // mData is updated in place and then passed to the listener, so holders of the
                // same object see the new values.
                mData.UserID = userId;
                mData.UserName = userName;
                mData.UserPhone = userPhone;
                mData.UserGroupID = userGroup.UserGroupID;
                mData.Password = CheckUtils.isEmpty(password) ? mData.Password : EncryptUtils.md5(password);
                mData.privilegeList = privilegeList;
                mData.LimitDiscount = limitDiscount;
                mData.userEmail = userEmail;
                mData.headImage = setting.headImage;
                if (mPosition != null) {
                    mData.positionId = mPosition.id;
                    // The position is only overwritten when one is set; with mPosition null the
                    // stored position fields stay as they were.
                    mData.positionName = mPosition.name;
                }

                ToastUtils.show(R.string.update_success);
                if (mSettingListener != null) {
                    mSettingListener.onSetting(mData);
                }
                EmployeeSettingDialog.this.dismiss();
            }

        }.execute();
    }

    /**
     * Account "10000" in edit mode always gets the full-admin label; any other non-empty list gets
     * a generic label, and an empty one leaves the text blank.
     */
    private String getPrivilegeText(List<String> privilegeList) {
        if (mData != null && CheckUtils.isEquals(mData.UserID, "10000")) {
            return ResUtils.getString(R.string.privilege_admin);
        } else if (!CheckUtils.isEmpty(privilegeList)) {
            return ResUtils.getString(R.string.privilege_other);
        } else {
            return "";
        }
    }

    /**
     * Returns the chosen list if present; otherwise it uses the defaults of the selected group,
     * with manager or guide both falling back to the ADMIN defaults.
     */
    private List<String> getFinalPrivilegeList() {
        List<String> privilegeList;
        if (!CheckUtils.isEmpty(mPrivilegeList)) {
            privilegeList = mPrivilegeList;
        } else {
            UserGroupEnum userGroup = UserGroupEnum.ADMIN;
            if (mCashButton.isSelected()) {
                userGroup = UserGroupEnum.CASHIER;
            } else if (mServiceButton.isSelected()) {
                userGroup = UserGroupEnum.WAITER;
            }
            privilegeList = CommUtils.getPrivilegeList(userGroup);
        }
        return privilegeList;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_setting_employee;
    }

}
