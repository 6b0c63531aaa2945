/*
 * Shows a supplier form that either creates a new supplier or edits one passed in through setData,
 * which also switches the dialog into edit mode and fills the fields. Pressing OK runs doOkClick,
 * which checks the text fields and then calls startAddSupplier or startUpdateSupplier. Both run
 * the controller call through AsyncTaskUtils while the activity shows its loading indicator. On
 * success either path dismisses the dialog and hands the resulting supplier to the setting
 * listener; on failure the dialog stays open and the error message is shown. Pressing back asks
 * for confirmation before closing.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.ISupplierController;
import com.norrilio.controller.entity.supplier.SupplierAddVo;
import com.norrilio.controller.entity.supplier.SupplierUpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;

/**
 * 供应商设置对话框
 */
public class SupplierSettingDialog extends BaseSettingDialog<StoreStockSupplier> {

    @Autowired
    private ISupplierController  mSupplierController;

    /**
     * Starts false, so the form adds a new supplier; only setData sets it to true, so setData must
     * be called before the user presses OK for an edit to happen.
     */
    private boolean mIsEdit;

    @ViewId(R.id.mCompanyNameEdit)
    private EditText            mCompanyNameEdit;
    @ViewId(R.id.mShortNameEdit)
    private EditText            mShortNameEdit;
    @ViewId(R.id.mContactEdit)
    private EditText            mContactEdit;
    @ViewId(R.id.mMobileEdit)
    private EditText            mMobileEdit;
    @ViewId(R.id.mEmailEdit)
    private EditText            mEmailEdit;
    @ViewId(R.id.mPhoneEdit)
    private EditText            mPhoneEdit;
    @ViewId(R.id.mAddressEdit)
    private EditText            mAddressEdit;
    @ViewId(R.id.mRemarkEdit)
    private EditText            mRemarkEdit;

    public SupplierSettingDialog(BaseActivity activity) {
        super(activity);

        // The save label and click handlers are wired once here, so back and OK are routed to
        // onViewClick for the life of the dialog.
        setupView();
    }

    private void setupView() {
        setRightButton(R.string.save);

        setViewClick(mBackButton, mOkButton);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            showBackConfirmDialog();
        } else if (v == mOkButton) {
            doOkClick();
        }
    }

    /**
     * Closing throws away what was typed, so the user must confirm first; the title names update
     * or add according to mIsEdit, and only the OK button of the confirmation dismisses this
     * dialog.
     */
    private void showBackConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(mIsEdit ? R.string.confirm_back_update_supplier
                : R.string.confirm_back_add_supplier);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }).show();
    }

    /**
     * Reads all eight fields, then checks them in order and stops at the first failure with its
     * own toast. Company name, short name and contact must be non-empty, and the mobile number
     * must pass isMobileNumber. Email is optional but must be well formed when given, so an empty
     * email passes while "abc" is rejected. Office phone, address and remark are not checked.
     */
    private void doOkClick() {
        String companyName = mCompanyNameEdit.getText().toString();
        String shortName = mShortNameEdit.getText().toString();
        String linkman = mContactEdit.getText().toString();
        String telephone = mMobileEdit.getText().toString();
        String email = mEmailEdit.getText().toString();
        String officePhone = mPhoneEdit.getText().toString();
        String address = mAddressEdit.getText().toString();
        String remark = mRemarkEdit.getText().toString();

        if (CheckUtils.isEmpty(companyName)) {
            ToastUtils.show(R.string.full_name_null);
            return;
        } else if (CheckUtils.isEmpty(shortName)) {
            ToastUtils.show(R.string.short_name_null);
            return;
        } else if (CheckUtils.isEmpty(linkman)) {
            ToastUtils.show(R.string.contact_name_null);
            return;
        } else if (!CheckUtils.isMobileNumber(telephone)) {
            ToastUtils.show(R.string.invalid_phone);
            return;
        } else if (!CheckUtils.isEmpty(email) && !CheckUtils.isEmail(email)) {
            ToastUtils.show(R.string.invalid_email);
            return;
        }

        // Only mIsEdit picks the request type; the same validated values go to either method.
        if (mIsEdit) {
            startUpdateSupplier(companyName, shortName, linkman, telephone, email, officePhone,
                    address, remark);
        } else {
            startAddSupplier(companyName, shortName, linkman, telephone, email, officePhone,
                    address, remark);
        }
    }

    /**
     * Fills the form from an existing supplier and puts the dialog in edit mode, so a later OK
     * sends an update. Each field goes through ParseUtils.parseString before it reaches the
     * EditText.
     */
    @Override
    public void setData(StoreStockSupplier supplier) {
        super.setData(supplier);
        mIsEdit = true;

        mCompanyNameEdit.setText(ParseUtils.parseString(supplier.supplierName));
        mShortNameEdit.setText(ParseUtils.parseString(supplier.shortName));
        mContactEdit.setText(ParseUtils.parseString(supplier.linkman));
        mMobileEdit.setText(ParseUtils.parseString(supplier.telephone));
        mEmailEdit.setText(ParseUtils.parseString(supplier.email));
        mPhoneEdit.setText(ParseUtils.parseString(supplier.officePhone));
        mAddressEdit.setText(ParseUtils.parseString(supplier.address));
        mRemarkEdit.setText(ParseUtils.parseString(supplier.remark));
    }

    /**
     * Shows a non-cancelable-looking loading state via showLoading(false), builds a SupplierAddVo
     * from the form values and asks the controller to create it. A thrown MException is printed
     * and turned into a failed ResultData, so errors reach onPostExecute as a message rather than
     * escaping.
     */
    public void startAddSupplier(final String supplierName, final String shortName,
            final String linkman, final String telephone, final String email,
            final String officePhone, final String address, final String remark) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<StoreStockSupplier>>() {

            @Override
            public ResultData<StoreStockSupplier> doInBackground() {
                SupplierAddVo supplierVo = new SupplierAddVo();
                supplierVo.supplierName = supplierName;
                supplierVo.shortName = shortName;
                supplierVo.linkman = linkman;
                supplierVo.telephone = telephone;
                supplierVo.email = email;
                supplierVo.officePhone = officePhone;
                supplierVo.address = address;
                supplierVo.remark = remark;

                try {
                    StoreStockSupplier ssSupplier = mSupplierController.addSupplier(supplierVo);
                    return ResultHelper.successResultData(ssSupplier);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.<StoreStockSupplier> resultData(e);
                }
            }

            // Always hides the loading indicator first. On failure it shows the result's message
            // and keeps the form open for correction; on success it dismisses, then passes the
            // supplier returned by the controller, not the typed values, to the listener when one
            // is set.
            @Override
            public void onPostExecute(ResultData<StoreStockSupplier> result) {
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.operate_success);
                    dismiss();

                    if (mSettingListener != null) {
                        mSettingListener.onSetting(result.data);
                    }
                }
            }
        });
    }

    /**
     * Sends the typed values together with the supplierId taken from mData, so this path expects
     * mData to be the supplier being edited. The controller returns nothing here, so success is
     * reported with a plain Result.
     */
    public void startUpdateSupplier(final String supplierName, final String shortName,
            final String linkman, final String telephone, final String email,
            final String officePhone, final String address, final String remark) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                SupplierUpdateVo supplierVo = new SupplierUpdateVo();
                supplierVo.supplierId = mData.supplierId;
                supplierVo.supplierName = supplierName;
                supplierVo.shortName = shortName;
                supplierVo.linkman = linkman;
                supplierVo.telephone = telephone;
                supplierVo.email = email;
                supplierVo.officePhone = officePhone;
                supplierVo.address = address;
                supplierVo.remark = remark;

                try {
                    mSupplierController.updateSupplier(supplierVo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            // On success the typed values are copied onto mData before the listener is called.
            // This means the listener receives the same object it was given, now holding the saved
            // values. On failure mData is left unchanged.
            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.operate_success);
                    dismiss();

                    mData.supplierName = supplierName;
                    mData.shortName = shortName;
                    mData.linkman = linkman;
                    mData.telephone = telephone;
                    mData.email = email;
                    mData.officePhone = officePhone;
                    mData.address = address;
                    mData.remark = remark;

                    if (mSettingListener != null) {
                        mSettingListener.onSetting(mData);
                    }
                }
            }
        });
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_setting_supplier;
    }
}
