/*
 * Lets the user add or edit a taste type: a name, a multi-select switch, and rows of taste names
 * and prices held by `MenuTasteSettingListAdapter`. It starts in add mode with blank rows and a
 * new id, and `setData` loads an existing type and hides the add-and-continue button. On OK or
 * add, the name is checked, and the first twenty rows are flattened into the numbered
 * `Taste`/`Price` fields of a `MenuTasteTypeSettingVo` and sent to the controller in an
 * `AsyncTask`. On success a `MenuTasteTypeVo` is built from the sent settings and passed to
 * `mSettingListener`.
 */
package com.norrilio.ui.dialog.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IMenuTasteTypeSettingController;
import com.norrilio.controller.entity.MenuTasteTypeVo;
import com.norrilio.controller.entity.setting.MenuTasteTypeSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuTasteSettingListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.entity.TasteSelectItem;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

/**
 * @类名 MenuTasteTypeSettingDialog
 */
public class MenuTasteTypeSettingDialog extends BaseSettingDialog<MenuTasteTypeVo> {

    /**
     * Id of the taste type being saved. A new one is made in the constructor and after each
     * successful add; `setData` replaces it with the record's id.
     */
    private String mTasteTypeID;

    /**
     * Holds the editable rows; `doOkButtonClick` reads its list at submit time.
     */
    private MenuTasteSettingListAdapter mAdapter;

    @Autowired
    private IMenuTasteTypeSettingController mMenuTasteTypeSettingController;

    @ViewId(R.id.mMultipleIndex)
    private TextView mMultipleIndex;

    @ViewId(R.id.mNameEdit)
    private EditText mNameEdit;

    @ViewId(R.id.mMultipleSwitch)
    private Switch mMultipleSwitch;

    @ViewId(R.id.mListView)
    private ListView mListView;

    @ViewId(R.id.mAddButton)
    private View mAddButton;

    public MenuTasteTypeSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());

        mTasteTypeID = IdUtils.newId();

        //setup view
        setupView();
    }

    private void setupView() {
        mMultipleIndex.setText(ResTemplate.multi_taste.resId());
        setViewClick(mBackButton, mOkButton, mAddButton);

        // Rows come from an empty `MenuTasteTypeVo`, so add mode begins with blank names.
        List<TasteSelectItem> items = CommUtils.parseToTasteSelectItem(new MenuTasteTypeVo(), false);
        mAdapter = new MenuTasteSettingListAdapter(mActivity, items);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onViewClick(View view) {
        // Back closes at once; unlike the save path, it runs no check for unsaved input.
        if (view == mBackButton) {
            dismiss();
        } else if (view == mOkButton) {
            doOkButtonClick(false);
        } else if (view == mAddButton) {
            doOkButtonClick(true);
        }
    }

    @Override
    public void setData(MenuTasteTypeVo data) {
        super.setData(data);
        mTasteTypeID = data.TasteTypeID;
        // An empty name on the record shows as an empty field.
        mNameEdit.setText(CheckUtils.isEmpty(data.TasteTypeName) ? "" : data.TasteTypeName);
        // `MultiSelect` is an int flag: only 1 turns the switch on, and saving writes 1 or 0 back.
        mMultipleSwitch.setChecked(data.MultiSelect == 1);
        mAddButton.setVisibility(View.GONE);

        // The existing adapter is refilled from the record, so the `ListView` keeps the adapter
        // set in `setupView`.
        mAdapter.clear();
        mAdapter.addAll(CommUtils.parseToTasteSelectItem(data, false));
    }

    /*---------------------------ok button click start-------------------------------*/
    private void doOkButtonClick(boolean isAddContinue) {
        //check fields
        String name = mNameEdit.getText().toString();
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.name_null);
            return;
        }
        boolean multiple = mMultipleSwitch.isChecked();
        // The list must hold at least twenty items, because both save paths read indexes 0 to 19;
        // rows past the twentieth are not sent.
        List<TasteSelectItem> itemList = mAdapter.getList();

        if (mData == null) {//add
            startAddMenuTasteType(name, multiple, itemList, isAddContinue);
        } else {//update
            startEditMenuTasteType(name, multiple, itemList);
        }
    }

    private void startAddMenuTasteType(final String name, final boolean multiple, final List<TasteSelectItem> itemList, final boolean isAddContinue) {
        // Created here, filled in `doInBackground` and read again in `onPostExecute` to build the
        // object given to the listener.
        final MenuTasteTypeSettingVo setting = new MenuTasteTypeSettingVo();
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                setting.TasteTypeID = mTasteTypeID;
                setting.TasteTypeName = name;
                setting.MultiSelect = multiple ? 1 : 0;

                // List index i goes to field i+1: the item at index 0 fills `Taste1`/`Price1`, and
                // index 19 fills `Taste20`/`Price20`, the same mapping `parseToSettingVo` uses.
                setting.Taste1 = itemList.get(0).name;
                setting.Taste2 = itemList.get(1).name;
                setting.Taste3 = itemList.get(2).name;
                setting.Taste4 = itemList.get(3).name;
                setting.Taste5 = itemList.get(4).name;
                setting.Taste6 = itemList.get(5).name;
                setting.Taste7 = itemList.get(6).name;
                setting.Taste8 = itemList.get(7).name;
                setting.Taste9 = itemList.get(8).name;
                setting.Taste10 = itemList.get(9).name;
                setting.Taste11 = itemList.get(10).name;
                setting.Taste12 = itemList.get(11).name;
                setting.Taste13 = itemList.get(12).name;
                setting.Taste14 = itemList.get(13).name;
                setting.Taste15 = itemList.get(14).name;
                setting.Taste16 = itemList.get(15).name;
                setting.Taste17 = itemList.get(16).name;
                setting.Taste18 = itemList.get(17).name;
                setting.Taste19 = itemList.get(18).name;
                setting.Taste20 = itemList.get(19).name;

                setting.Price1 = itemList.get(0).price;
                setting.Price2 = itemList.get(1).price;
                setting.Price3 = itemList.get(2).price;
                setting.Price4 = itemList.get(3).price;
                setting.Price5 = itemList.get(4).price;
                setting.Price6 = itemList.get(5).price;
                setting.Price7 = itemList.get(6).price;
                setting.Price8 = itemList.get(7).price;
                setting.Price9 = itemList.get(8).price;
                setting.Price10 = itemList.get(9).price;
                setting.Price11 = itemList.get(10).price;
                setting.Price12 = itemList.get(11).price;
                setting.Price13 = itemList.get(12).price;
                setting.Price14 = itemList.get(13).price;
                setting.Price15 = itemList.get(14).price;
                setting.Price16 = itemList.get(15).price;
                setting.Price17 = itemList.get(16).price;
                setting.Price18 = itemList.get(17).price;
                setting.Price19 = itemList.get(18).price;
                setting.Price20 = itemList.get(19).price;

                // The user id is stamped on the settings before the controller call.
                setting.userId = LoginManager.getInstance().getUserID();

                // An `MException` becomes a failed `Result`; on failure the dialog stays open with
                // the same id and rows, so a retry resends them.
                try {
                    mMenuTasteTypeSettingController.addMenuTasteType(setting);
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

                // The listener's object is built from the sent settings; id, name and flag are
                // then set explicitly from the values captured at submit.
                MenuTasteTypeVo vo = MappingUtils.mapping(setting, MenuTasteTypeVo.class);
                vo.TasteTypeID = mTasteTypeID;
                vo.TasteTypeName = name;
                vo.MultiSelect = multiple ? 1 : 0;
                // Must follow the assignment to `vo`, which needs the id just saved; the new id is
                // for the next add.
                mTasteTypeID = IdUtils.newId();

                if (mSettingListener != null) {
                    mSettingListener.onSetting(vo);
                }

                // Add-and-continue clears the name, switch and every row's name and price, keeping
                // the same row objects in the adapter.
                if (isAddContinue) {
                    //reset data
                    mNameEdit.setText("");
                    mNameEdit.requestFocus();
                    mMultipleSwitch.setChecked(false);
                    for (TasteSelectItem item : mAdapter.getList()) {
                        item.name = "";
                        item.price = 0;
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    dismiss();
                }
            }
        }.execute();
    }

    private void startEditMenuTasteType(final String name, final boolean multiple, List<TasteSelectItem> itemList) {
        // Edit copies the rows on the main thread, and the background step adds id, name, flag and
        // user id.
        final MenuTasteTypeSettingVo setting = parseToSettingVo(itemList);
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                setting.TasteTypeID = mTasteTypeID;
                setting.TasteTypeName = name;
                setting.MultiSelect = multiple ? 1 : 0;
                setting.userId = LoginManager.getInstance().getUserID();
                try {
                    mMenuTasteTypeSettingController.updateMenuTasteType(setting);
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
                // The listener's object is the result of mapping the sent settings onto `mData`,
                // with id, name and flag set from this save and `itemList` reset to null.
                MenuTasteTypeVo vo = MappingUtils.mappingObject(setting, mData);
                vo.TasteTypeID = mTasteTypeID;
                vo.TasteTypeName = name;
                vo.MultiSelect = multiple ? 1 : 0;
                vo.itemList = null;

                if (mSettingListener != null) {
                    mSettingListener.onSetting(vo);
                }
                dismiss();
            }
        }.execute();
    }

    /**
     * Fills only the twenty name/price pairs; the callers set id, name, flag and user id.
     */
    private MenuTasteTypeSettingVo parseToSettingVo(List<TasteSelectItem> itemList) {
        MenuTasteTypeSettingVo setting = new MenuTasteTypeSettingVo();
        setting.Taste1 = itemList.get(0).name;
        setting.Taste2 = itemList.get(1).name;
        setting.Taste3 = itemList.get(2).name;
        setting.Taste4 = itemList.get(3).name;
        setting.Taste5 = itemList.get(4).name;
        setting.Taste6 = itemList.get(5).name;
        setting.Taste7 = itemList.get(6).name;
        setting.Taste8 = itemList.get(7).name;
        setting.Taste9 = itemList.get(8).name;
        setting.Taste10 = itemList.get(9).name;
        setting.Taste11 = itemList.get(10).name;
        setting.Taste12 = itemList.get(11).name;
        setting.Taste13 = itemList.get(12).name;
        setting.Taste14 = itemList.get(13).name;
        setting.Taste15 = itemList.get(14).name;
        setting.Taste16 = itemList.get(15).name;
        setting.Taste17 = itemList.get(16).name;
        setting.Taste18 = itemList.get(17).name;
        setting.Taste19 = itemList.get(18).name;
        setting.Taste20 = itemList.get(19).name;

        setting.Price1 = itemList.get(0).price;
        setting.Price2 = itemList.get(1).price;
        setting.Price3 = itemList.get(2).price;
        setting.Price4 = itemList.get(3).price;
        setting.Price5 = itemList.get(4).price;
        setting.Price6 = itemList.get(5).price;
        setting.Price7 = itemList.get(6).price;
        setting.Price8 = itemList.get(7).price;
        setting.Price9 = itemList.get(8).price;
        setting.Price10 = itemList.get(9).price;
        setting.Price11 = itemList.get(10).price;
        setting.Price12 = itemList.get(11).price;
        setting.Price13 = itemList.get(12).price;
        setting.Price14 = itemList.get(13).price;
        setting.Price15 = itemList.get(14).price;
        setting.Price16 = itemList.get(15).price;
        setting.Price17 = itemList.get(16).price;
        setting.Price18 = itemList.get(17).price;
        setting.Price19 = itemList.get(18).price;
        setting.Price20 = itemList.get(19).price;
        return setting;
    }
    /*---------------------------ok button click end-------------------------------*/

    @Override
    protected int getContentViewRes() {
        // Layout inflated by the base dialog for this content.
        return R.layout.dialog_menu_taste_type_setting;
    }
}
