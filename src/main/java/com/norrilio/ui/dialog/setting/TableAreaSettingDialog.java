/*
 * Shows a right-side dialog that adds a new table area or edits one passed to setData. The dialog
 * is in add mode while mData is null. Confirm checks the name, cost, discount, service rate and
 * cover charge, turning the percentage fields into fractions. It then calls the controller's add
 * or update on an AsyncTask and, on success, hands the result to mSettingListener. mTableAreaId is
 * created when the dialog is built, replaced by setData when editing, and renewed after each
 * successful add.
 */
package com.norrilio.ui.dialog.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.ITableAreaSettingController;
import com.norrilio.controller.entity.TableAreaVo;
import com.norrilio.controller.entity.setting.TableAreaSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

/**
 * 桌台区域设置对话框
 */
public class TableAreaSettingDialog extends BaseSettingDialog<TableAreaVo> {

    @ViewId(R.id.mNameEdit)
    private EditText mNameEdit; // 名称输入框
    @ViewId(R.id.mBalconyCostEdit)
    private EditText mBalconyCostEdit;
    @ViewId(R.id.mDiscountEdit)
    private EditText mDiscountEdit; // 折扣输入框
    @ViewId(R.id.mServiceEdit)
    private EditText mServiceEdit; // 服务费率输入框
    @ViewId(R.id.mCoverChargeEdit)
    private EditText mCoverChargeEdit;
    @ViewId(R.id.mAddButton)
    private View mAddButton; // 添加按钮
    @Autowired
    private ITableAreaSettingController mTableAreaSettingController;

    /**
     * Id sent with add and update requests. Adds use a freshly generated value, and edits use the
     * loaded area's id.
     */
    private String mTableAreaId;

    public TableAreaSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getTableLeftRate());
        mTableAreaId = IdUtils.newId();
        // Must run after super() so the views are bound before click listeners are attached.
        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton, mAddButton);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            // The OK button saves and closes. The add button saves and keeps the dialog open for
            // another entry.
            doOkButtonClick(false);
        } else if (v == mAddButton) {
            doOkButtonClick(true);
        }
    }

    @Override
    public void setData(TableAreaVo data) {
        super.setData(data);
        // Keeps the existing id so that confirming sends an update for this area rather than a new
        // one.
        mTableAreaId = data.TableAreaID;
        mNameEdit.setText(data.TableAreaName);
        mBalconyCostEdit.setText(ParseUtils.parseDouble(data.balconyCost));
        // Rates are stored as fractions and shown as percentages, so 0.9 appears as 90.
        mDiscountEdit.setText(ParseUtils.parseDouble(data.discountRate * 100));
        mServiceEdit.setText(ParseUtils.parseDouble(data.serviceRate * 100));
        mCoverChargeEdit.setText(ParseUtils.parseDouble(data.coverCharge));
        // Add-and-continue is hidden in edit mode, because only adds use the continue flag.
        mAddButton.setVisibility(View.GONE);
    }

    /**
     * 确认按钮点击处理
     */
    private void doOkButtonClick(boolean addContinue) {
        String name = mNameEdit.getText().toString();
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.name_null);
            return;
        }
        double balconyCost = ParseUtils.parseDouble(mBalconyCostEdit.getText().toString());
        if (balconyCost < 0) {
            ToastUtils.show(R.string.balcony_cost_low_0);
            return;
        }
        String discountStr = mDiscountEdit.getText().toString();
        // An empty discount means 1, which is full price. Otherwise "85" becomes 0.85, while "150"
        // becomes 1.5 and is rejected by the range check.
        double discount = 1;
        if (!CheckUtils.isEmpty(discountStr))
            discount = UnitUtils.decimal2(ParseUtils.parseDouble(discountStr) / 100);
        if (discount < 0 || discount > 1) {
            ToastUtils.show(R.string.discount_error2);
            return;
        }
        String serviceRateStr = mServiceEdit.getText().toString();
        // An empty service rate means 0. Typed values are divided by 100 and must land in 0 to 1.
        double serviceRate = 0;
        if (!CheckUtils.isEmpty(serviceRateStr))
            serviceRate = UnitUtils.decimal2(ParseUtils.parseDouble(serviceRateStr) / 100);
        if (serviceRate < 0 || serviceRate > 1) {
            ToastUtils.show(R.string.service_rate_error);
            return;
        }
        double coverCharge = ParseUtils.parseDouble(mCoverChargeEdit.getText().toString());
        if (coverCharge < 0) {
            ToastUtils.show(R.string.cover_charge_low_0);
            return;
        }
        // A null mData means nothing was loaded, so this is an add.
        if (mData == null)
            startAddTableArea(name, balconyCost, discount, serviceRate, coverCharge, addContinue);
        else
            startEditTableArea(name, balconyCost, discount, serviceRate, coverCharge);
    }

    private void startAddTableArea(final String name, final double balconyCost, final double discount, final double serviceRate,
                                   final double coverCharge, final boolean isAddContinue) {
        // The loading indicator is dismissed in onPostExecute on both the success and the failure
        // path.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {

            @Override
            protected Result doInBackground(Void... params) {
                TableAreaSettingVo vo = new TableAreaSettingVo();
                vo.tableAreaID = mTableAreaId;
                vo.tableAreaName = name;
                vo.balconyCost = balconyCost;
                vo.discountRate = discount;
                vo.serviceRate = serviceRate;
                vo.coverCharge = coverCharge;
                vo.userId = LoginManager.getInstance().getUserID();
                try {
                    // Runs off the UI thread. Any MException is turned into a failed Result, whose
                    // message is shown after the task finishes.
                    mTableAreaSettingController.addTableArea(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading(false);
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.add_success);
                // Builds the list-side object from the submitted values, using the id that was
                // just sent.
                TableAreaVo data = new TableAreaVo();
                data.TableAreaID = mTableAreaId;
                data.TableAreaName = name;
                data.balconyCost = balconyCost;
                data.discountRate = discount;
                data.serviceRate = serviceRate;
                data.coverCharge = coverCharge;
                // A new id is generated only after a successful add, so a following
                // add-and-continue does not send the same id again. After a failure the id is kept
                // for a retry.
                mTableAreaId = IdUtils.newId();
                if (mSettingListener != null)
                    mSettingListener.onSetting(data);
                // Continuing clears the name, balcony cost, discount and service fields and keeps
                // the dialog open, ready for the next area.
                if (isAddContinue) {
                    mNameEdit.setText("");
                    mBalconyCostEdit.setText("");
                    mDiscountEdit.setText("");
                    mServiceEdit.setText("");
                } else {
                    dismiss();
                }
            }
        }.execute();
    }

    private void startEditTableArea(final String name, final double balconyCost, final double discount, final double serviceRate,
                                    final double coverCharge) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {

            @Override
            protected Result doInBackground(Void... params) {
                TableAreaSettingVo vo = new TableAreaSettingVo();
                vo.tableAreaID = mTableAreaId;
                vo.tableAreaName = name;
                vo.balconyCost = balconyCost;
                vo.discountRate = discount;
                vo.serviceRate = serviceRate;
                vo.coverCharge = coverCharge;
                vo.userId = LoginManager.getInstance().getUserID();
                try {
                    mTableAreaSettingController.updateTableArea(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading(false);
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.update_success);
                // Updates the object passed to setData in place and gives that same object to the
                // listener.
                mData.TableAreaID = mTableAreaId;
                mData.TableAreaName = name;
                mData.balconyCost = balconyCost;
                mData.discountRate = discount;
                mData.serviceRate = serviceRate;
                mData.coverCharge = coverCharge;
                if (mSettingListener != null)
                    mSettingListener.onSetting(mData);
                dismiss();
            }
        }.execute();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_setting_table_area;
    }
}
