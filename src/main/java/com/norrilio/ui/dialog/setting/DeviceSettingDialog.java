/*
 * Edits one store device's name. setData fills the id label and name field from a StoreDevice,
 * show focuses the name field and raises the keyboard, and OK checks the name and sends an
 * UpdateVo through the injected device controller on a background task. On success the dialog
 * closes, the new name is written into mData and the listener gets that same object; on failure
 * the message is toasted and the dialog stays open. setData must run before OK is pressed, since
 * the update reads mData.devId.
 */
package com.norrilio.ui.dialog.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IDeviceController;
import com.norrilio.controller.entity.device.UpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreDevice;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

/**
 * The type Device setting dialog.
 */
public class DeviceSettingDialog extends BaseSettingDialog<StoreDevice> {
    /**
     * The M name edit.
     */
    @ViewId(R.id.mNameEdit)
    private EditText mNameEdit;

    @ViewId(R.id.mIdText)
    private TextView mIdText;
    @Autowired
    private IDeviceController mDeviceController;

    /**
     * Instantiates a new Device setting dialog.
     *
     * @param activity the activity
     */
    public DeviceSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton);
    }

    @Override
    public void show() {
        super.show();
        mNameEdit.requestFocus();
        SystemUtils.showKeyboard(mNameEdit);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOkButton();
        }
    }

    @Override
    public void setData(StoreDevice dataBean) {
        super.setData(dataBean);
        mIdText.setText(dataBean.devId);
        mNameEdit.setText(dataBean.devName);
    }

    private void doOkButton() {
        final String name = mNameEdit.getText().toString();
        // An empty name stops here with a toast, so no loading indicator or request is started.
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.name_null);
            return;
        }
        startUpdate(name);
    }

    private void startUpdate(final String name) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                // Runs off the UI thread; a controller MException is turned into a failed Result
                // instead of escaping, so both outcomes reach onPostExecute as a Result.
                UpdateVo vo = new UpdateVo();
                vo.devId = mData.devId;
                vo.devName = name;
                try {
                    mDeviceController.update(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                // Loading is cleared before the result check so the indicator goes away on failure
                // as well as success.
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                dismiss();
                // The local object is changed only after the server accepted the update, so a
                // failed request leaves mData with its old name.
                mData.devName = name;
                if (mSettingListener != null) {
                    mSettingListener.onSetting(mData);
                }
            }
        });
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_setting_device;
    }
}
