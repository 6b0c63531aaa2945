/*
 * Lets the user add a first-level menu category or rename an existing one. The dialog starts in
 * add mode with a freshly generated id, and `setData` switches it to edit mode: it takes the
 * record's id, hides the add-and-continue button, and locks the form when
 * `CommUtils.canOperateStoreChainGoods` rejects the record's `syncState`. The OK and add buttons,
 * and the back prompt's "Save", all go through `doOkButtonClick`, which checks the name and then
 * calls the controller's add or update in an `AsyncTask`. On success it reports to
 * `mSettingListener`, and the back button asks before throwing away typed text.
 */
package com.norrilio.ui.dialog.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IMenuFirstCategorySettingController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.TipsView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ToastUtils;

/**
 * @类名 MenuFirstCategorySettingDialog
 */
public class MenuFirstCategorySettingDialog extends BaseSettingDialog<MenuFirstCategoryVo> {

    /**
     * Id sent to the controller. A new one is made in the constructor and after each successful
     * add, so consecutive add-and-continue saves never share an id. `setData` replaces it with the
     * edited record's id.
     */
    private String mDepartTypeId;

    @ViewId(R.id.mCategoryIndex)
    private TextView mCategoryIndex;

    @ViewId(R.id.mNameEdit)
    private EditText mNameEdit;

    @ViewId(R.id.mAddButton)
    private View mAddButton;

    /**
     * Built in `setupTipsView` and hidden; only `updateStoreChainMenuView` shows it, when editing
     * is not allowed.
     */
    private TipsView mTipsView;

    @Autowired
    private IMenuFirstCategorySettingController mMenuFirstCategorySettingController;

    public MenuFirstCategorySettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());

        // Add mode is the default: `mData` stays unset until `setData` is called.
        mDepartTypeId = IdUtils.newId();

        setupView();
    }

    private void setupView() {
        // Turning off cancel means the dialog closes through the back button handling, which runs
        // the unsaved-text checks.
        this.setCancelable(false);
        setViewClick(mBackButton, mOkButton, mAddButton);

        mCategoryIndex.setText(ResTemplate.menu_first_category.resId());

        //setup view
        setupTipsView();
    }

    private void setupTipsView() {
        mTipsView = new TipsView(mFindView);
        mTipsView.setText(R.string.chain_goods_first_category_not_allow_edit);
        mTipsView.show(false);
    }

    @Override
    protected void onViewClick(View view) {
        // OK and Add share one save path; the flag only decides whether the dialog stays open for
        // another entry after a successful add.
        if (view == mBackButton) {
            doBackButtonClick();
        } else if (view == mOkButton) {
            doOkButtonClick(false);
        } else if (view == mAddButton) {
            doOkButtonClick(true);
        }
    }

    /*---------------------------back button click start-------------------------------*/
    private void doBackButtonClick() {
        // Edit mode prompts only when `isUpdate` sees a non-empty name that differs from the
        // stored one; "no" discards and "save" runs the same path as the OK button.
        if (mData != null) {//编辑
            if (isUpdate()) {//判断是否有修改
                final ConfirmDialog dialog = new ConfirmDialog(mActivity);
                dialog.setTitle(R.string.ok_back_edit);
                dialog.setLeftButton(R.string.need_no);
                dialog.setRightButton(R.string.save);
                dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                }).show();
                dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doOkButtonClick(false);
                    }
                }).show();
            } else {
                dismiss();
            }
        } else {//添加
            // Add mode prompts only when something was typed; the right button discards, and the
            // left button has no listener set here.
            if (isAdd()) {//判断是否有添加
                final ConfirmDialog dialog = new ConfirmDialog(mActivity);
                dialog.setTitle(R.string.ok_back_add);
                dialog.setLeftButton(R.string.cancel);
                dialog.setRightButton(R.string.ok);
                dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                }).show();
            } else {
                dismiss();
            }
        }
    }

    /**
     * Any non-empty text counts as pending input: "Soup" gives true, and an empty field gives
     * false.
     */
    private boolean isAdd() {
        String name = mNameEdit.getText().toString();
        return !CheckUtils.isEmpty(name);
    }

    /**
     * A cleared field counts as unchanged, so backing out with an empty name closes the dialog
     * without a prompt.
     */
    private boolean isUpdate() {
        String name = mNameEdit.getText().toString();
        return !CheckUtils.isEmpty(name)
                && !CheckUtils.isEquals(mData.DepartTypeName, name);
    }

    @Override
    public void setData(MenuFirstCategoryVo data) {
        super.setData(data);
        // Taking the record's id makes the later update target this category instead of the id
        // generated in the constructor.
        mDepartTypeId = data.DepartTypeID;
        mNameEdit.setText(data.DepartTypeName);
        mAddButton.setVisibility(View.GONE);

        //判断是否为总店商品
        updateStoreChainMenuView();
    }

    /**
     * True in add mode; in edit mode the record's `syncState` decides.
     */
    private boolean canOperateGoods() {
        return this.mData == null || CommUtils.canOperateStoreChainGoods(this.mData.syncState);
    }

    private void updateStoreChainMenuView() {
        // When editing is allowed nothing changes; otherwise the name, index label and OK button
        // are disabled and the tip is shown.
        if (canOperateGoods()) {
            return;
        }

        mCategoryIndex.setEnabled(false);
        mNameEdit.setEnabled(false);
        mOkButton.setEnabled(false);

        mTipsView.show(true);
    }

    /*---------------------------back button click end-------------------------------*/

    /*---------------------------ok button click start-------------------------------*/
    private void doOkButtonClick(boolean isAddContinue) {
        // The OK button is disabled for locked records, but the back prompt's "Save" still reaches
        // this method, so the `syncState` check is repeated here.
        if (mData != null && !CommUtils.canOperateStoreChainGoods(this.mData.syncState)) {
            ToastUtils.show(R.string.chain_menu_not_allow_edit);
            return;
        }

        //check name
        String name = mNameEdit.getText().toString();
        // An empty name stops before any loading indicator or controller call.
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.name_null);
            return;
        }

        if (mData == null) {
            startAddMenuFirstCategory(name, isAddContinue);
        } else {
            startEditMenuFirstCategory(name);
        }
    }

    private void startAddMenuFirstCategory(final String name, final boolean isAddContinue) {
        // The loading indicator is dismissed in `onPostExecute` on both the success and the
        // failure branch.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, ResultData<MenuFirstCategoryVo>>() {
            @Override
            protected ResultData<MenuFirstCategoryVo> doInBackground(Void... params) {
                // The controller runs off the main thread. An `MException` becomes a failed
                // `ResultData`, so `onPostExecute` always gets a result to inspect.
                try {
                    String userID = LoginManager.getInstance().getUserID();
                    MenuFirstCategoryVo category = mMenuFirstCategorySettingController.addMenuFirstCategory(mDepartTypeId, name, userID);
                    return ResultHelper.successResultData(category);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<MenuFirstCategoryVo> result) {
                mActivity.dismissLoading(false);
                // On failure the dialog stays open and `mDepartTypeId` is kept, so a retry sends
                // the same id.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                ToastUtils.show(R.string.add_success);
                // Regenerated before the listener runs, so the next add-and-continue gets a
                // distinct id.
                mDepartTypeId = IdUtils.newId();

                if (mSettingListener != null) {
                    mSettingListener.onSetting(result.data);
                }
                if (isAddContinue) {
                    mNameEdit.setText("");
                } else {
                    dismiss();
                }
            }
        }.execute();
    }

    private void startEditMenuFirstCategory(final String name) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, ResultData<MenuFirstCategoryVo>>() {
            @Override
            protected ResultData<MenuFirstCategoryVo> doInBackground(Void... params) {
                try {
                    String userID = LoginManager.getInstance().getUserID();
                    // Sends the id taken in `setData`.
                    MenuFirstCategoryVo category = mMenuFirstCategorySettingController.updateMenuFirstCategory(mDepartTypeId, name, userID);
                    return ResultHelper.successResultData(category);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<MenuFirstCategoryVo> result) {
                mActivity.dismissLoading(false);
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                ToastUtils.show(R.string.update_success);
                // The listener receives `mData` with the new name written into it.
                mData.DepartTypeName = name;
                if (mSettingListener != null) {
                    mSettingListener.onSetting(mData);
                }
                dismiss();
            }
        }.execute();
    }
    /*---------------------------ok button click end-------------------------------*/

    @Override
    protected int getContentViewRes() {
        // Layout inflated by the base dialog for this content.
        return R.layout.dialog_setting_menu_first_category;
    }
}
