/*
 * Collects a clothing size name and either adds it as a new size in the current data's category or
 * renames the current size, depending on the edit flag. setIsEdit must come before setData,
 * because setData reads the flag once to hide the add-and-continue button. Both buttons go through
 * doOkButtonClick, which checks the trimmed name and starts an AsyncTask that calls the size
 * controller off the main thread. onPostExecute then runs on the main thread, clears the loading
 * indicator, shows a toast, and passes the resulting size to the settings listener on success.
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
import com.norrilio.controller.entity.GoodsSizeVo;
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

/**
 * @Description: 衣服尺码配置对话框
 */
public class ClothingSizeSettingDialog extends BaseSettingDialog<GoodsSizeVo> {

    @Autowired
    private IGoodsSizeController mGoodsSizeController;

    @ViewId(R.id.mNameEdit)
    private EditText mNameEdit;

    @ViewId(R.id.mAddButton)
    private View mAddButton;

    private GoodsSizeCategoryVo mCategory;

    private boolean mIsEdit;

    public ClothingSizeSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        setupView();
    }

    public void setIsEdit(boolean isEdit) {
        this.mIsEdit = isEdit;
    }

    private void setupView() {
        // Back, OK and add all route to onViewClick, which tells them apart by view identity.
        setViewClick(mBackButton, mOkButton, mAddButton);
    }

    @Override
    public void setData(GoodsSizeVo data) {
        super.setData(data);
        // data.name is dereferenced, so data must not be null; a null or empty name shows an empty
        // field.
        mNameEdit.setText(CheckUtils.isEmpty(data.name) ? "" : data.name);
        // In edit mode the button is only hidden here, and nothing shows it again, so setting the
        // flag to false later does not restore it.
        if (mIsEdit) {
            mAddButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_setting_color;
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            dismiss();
        } else if (view == mOkButton) {
            doOkButtonClick(false);
        } else if (view == mAddButton) {
            doOkButtonClick(true);
        }
    }

    /**
     * isAddContinue keeps the dialog open after a successful add so another size can be typed; the
     * update path ignores it.
     */
    private void doOkButtonClick(boolean isAddContinue) {
        String name = mNameEdit.getText().toString();
        // Trimming makes whitespace-only input count as empty, e.g. "  " becomes "" and shows the
        // name_null toast without any request.
        name = name.trim();
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.name_null);
            return;
        }
        if (mIsEdit == false) {
            startGoodsSizeAdd(name, isAddContinue);
        } else {
            startGoodsSizeUpdate(name);
        }
    }

    private void startGoodsSizeAdd(final String name, final boolean isAddContinue) {
        // The loading indicator is dismissed in onPostExecute on both the failure and the success
        // branch.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, ResultData<GoodsSizeVo>>() {

            @Override
            protected ResultData<GoodsSizeVo> doInBackground(Void... params) {
                try {
                    // Only the category id of mData is used here; the new size gets whatever id
                    // the controller returns.
                    GoodsSizeVo size = mGoodsSizeController.addGoodsSize(mData.categoryId, name);
                    return ResultHelper.successResultData(size);
                } catch (MException e) {
                    e.printStackTrace();
                    // An MException becomes a failed result whose message is toasted in
                    // onPostExecute.
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<GoodsSizeVo> result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.add_success);
                    // Whether or not the dialog stays open, the listener is told about each size
                    // that was added.
                    if (isAddContinue) {
                        mNameEdit.setText("");
                    } else {
                        dismiss();
                    }

                    if (mSettingListener != null) {
                        mSettingListener.onSetting(result.data);
                    }
                }
            }
        }.execute();
    }

    private void startGoodsSizeUpdate(final String name) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {

            @Override
            protected Result doInBackground(Void... params) {
                try {
                    mGoodsSizeController.updateGoodsSize(mData.id, mData.categoryId, name);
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
                } else {
                    // The name on mData changes only after the update succeeded, so a failed call
                    // leaves the local object as it was; that same object is then handed to the
                    // listener.
                    mData.name = name;
                    ToastUtils.show(R.string.update_success);
                    dismiss();
                    if (mSettingListener != null) {
                        mSettingListener.onSetting(mData);
                    }
                }
            }
        }.execute();
    }
}
