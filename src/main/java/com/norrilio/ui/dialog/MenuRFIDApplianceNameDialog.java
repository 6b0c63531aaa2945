/*
 * Creates an appliance, or renames the one passed to setData. The OK button checks that the name
 * is not empty, then runs an add or an update on a background task. On success it notifies the OK
 * listener, and the caller reads the resulting appliance through getData. The keyboard layout
 * manager listens only between show and dismissFinish.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IMenuRFIDApplianceController;
import com.norrilio.controller.entity.menuRFID.ApplianceAddVo;
import com.norrilio.controller.entity.menuRFID.MenuRFIDApplianceVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.KeyboardLayoutManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

public class MenuRFIDApplianceNameDialog extends CustomDialog {

    //<editor-fold desc="construct">
    public MenuRFIDApplianceNameDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.0F);
        setupView();
    }
    //</editor-fold>

    //<editor-fold desc="view">
    @ViewId(R.id.mNameEdit)
    private EditText mNameEdit;

    @ViewId(R.id.mOkButton)
    private View mOkButton;

    private KeyboardLayoutManager mKeyboardLayoutManager;

    @Override
    protected int getContentView() {
        return R.layout.dialog_menu_rfid_appliance_name;
    }

    private void setupView() {
        mKeyboardLayoutManager = new KeyboardLayoutManager(mActivity.getWindow().getDecorView());

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOkClick();
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="data">
    private MenuRFIDApplianceVo mApplianceVo;

    /**
     * Null keeps the dialog in add mode. An appliance with an empty name leaves the edit text
     * unchanged.
     */
    public void setData(MenuRFIDApplianceVo applianceVo) {
        mApplianceVo = applianceVo;
        if (mApplianceVo != null) {
            if (!CheckUtils.isEmpty(applianceVo.name)) {
                mNameEdit.setText(applianceVo.name);
            }
        }
    }

    @Override
    public void show() {
        super.show();

        mKeyboardLayoutManager.startListener(getDialogRootBackground(), mOkButton);
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        mKeyboardLayoutManager.stopListener();
    }

    //</editor-fold>

    //<editor-fold desc="event">
    @Autowired
    private IMenuRFIDApplianceController mApplianceController;

    private void doOkClick() {
        final String name = mNameEdit.getText().toString();
        // An empty name shows a toast and sends no request.
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.name_null);
            return;
        }

        mActivity.showLoading(false);

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    ApplianceAddVo addVo = new ApplianceAddVo();
                    // After an add, the field holds the appliance the controller returned, so a
                    // later OK in the same dialog updates it instead of adding again. On update,
                    // the local name changes only after the controller call returns without an
                    // exception, so a failure keeps the old name.
                    if (mApplianceVo == null) {
                        addVo.name = name;
                        mApplianceVo = mApplianceController.addAppliance(addVo);
                    } else {
                        addVo.id = mApplianceVo.id;
                        addVo.name = name;
                        mApplianceController.updateAppliance(addVo);

                        mApplianceVo.name = name;
                    }

                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                ToastUtils.show(R.string.operate_success);
                // The listener gets the OK button as its view. The dialog does not dismiss itself.
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(mOkButton);
                }
            }
        });
    }

    /**
     * Returns null only if no appliance was set and no add has succeeded yet.
     */
    public MenuRFIDApplianceVo getData() {
        return mApplianceVo;
    }

    //</editor-fold>
}
