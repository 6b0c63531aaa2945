/*
 * Shows a right-side pop-up dialog where the user enters a clothing size category name, then
 * either creates a new category or renames the one held in mData. Callers set the mode with
 * setIsEdit and give the category through setData. The ok and add buttons both check the name,
 * then call the injected size controller on a background task. On success the setting listener
 * receives the saved category. On failure the error message is shown and the dialog stays open.
 */
package com.norrilio.ui.dialog.clothing;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IGoodsSizeController;
import com.norrilio.controller.entity.GoodsSizeCategoryVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ToastUtils;

public class ClothingSizeCategorySettingDialog extends BaseSettingDialog<GoodsSizeCategoryVo> {
    @ViewId(R.id.mNameEdit)
    private EditText mNameEdit;
    @ViewId(R.id.mAddButton)
    private View mAddButton;

    /**
     * Defaults to false, so the dialog adds a new category unless setIsEdit(true) is called. Edit
     * mode reads mData.id, so setData must have been called first.
     */
    private boolean mIsEdit;

    @Autowired
    private IGoodsSizeController mGoodsSizeController;

    public ClothingSizeCategorySettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        // Registers the back, ok and add views so their clicks reach onViewClick.
        setupView();
    }

    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton, mAddButton);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_setting_color;
    }

    @Override
    public void setData(GoodsSizeCategoryVo categoryVo) {
        super.setData(categoryVo);
        // An id of 0 marks an unsaved category, so the field starts empty. For example, id 0 with
        // name "S" shows "", while id 5 with name "S" shows "S".
        mNameEdit.setText(categoryVo.id == 0 || CheckUtils.isEmpty(categoryVo.name) ? "" : categoryVo.name);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            this.dismiss();
        } else if (v == mOkButton) {
            // Ok closes the dialog after a successful add, while the add button keeps it open for
            // another entry; in edit mode both buttons run the same update.
            doOkButtonClick(false);
        } else if (v == mAddButton) {
            doOkButtonClick(true);
        }
    }

    private void doOkButtonClick(boolean addContinue) {
        String name = mNameEdit.getText().toString();
        // An empty name is rejected here, before any loading indicator or background work starts.
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.name_null);
            return;
        }

        if (!mIsEdit) {
            startAdd(name, addContinue);
        } else {
            startUpdate(name);
        }
    }

    private void startAdd(final String name, final boolean addContinue) {
        // The loading indicator is dismissed in onPostExecute on both the success and failure
        // paths.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, ResultData<GoodsSizeCategoryVo>>() {
            @Override
            protected ResultData<GoodsSizeCategoryVo> doInBackground(Void... params) {
                try {
                    return ResultHelper.successResultData(
                            mGoodsSizeController.addGoodsSizeCategory(name));
                } catch (MException e) {
                    e.printStackTrace();
                    // The MException is turned into a failed result so that onPostExecute can show
                    // its message on the UI thread.
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<GoodsSizeCategoryVo> result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.add_success);
                if (addContinue) {
                    mNameEdit.setText("");
                } else {
                    dismiss();
                }
                // The listener gets the category returned by the controller, after the field has
                // been cleared or the dialog dismissed.
                if (mSettingListener != null)
                    mSettingListener.onSetting(result.data);
            }
        }.execute();
    }

    private void startUpdate(final String newName) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                try {
                    mGoodsSizeController.updateGoodsSizeCategory(mData.id, newName);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                // The local name changes only after the update succeeds, so a failed rename leaves
                // mData unchanged.
                mData.name = newName;
                ToastUtils.show(R.string.update_success);
                dismiss();
                if (mSettingListener != null)
                    mSettingListener.onSetting(mData);
            }
        }.execute();
    }
}
