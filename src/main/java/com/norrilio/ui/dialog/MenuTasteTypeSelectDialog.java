/*
 * Lists a store's menu taste types in a right-side dialog, where each row can be edited, deleted
 * or toggled, and the user can add new types or type a free-text request. In multi-select mode the
 * text input is hidden and a label lists the selected type names, rebuilt after every toggle.
 * setMultiSelectModeData loads the full type list in the background and pre-marks the rows whose
 * TasteTypeID matches the given selection. Adds and deletes update the adapter, the list last
 * handed to setData (mMenuTasteTypeList), and then notify the OnTasteTypeChangeListener. Callers
 * read the result through getMultiSelectList (type-level flags), getSelectMenuTasteItemList
 * (item-level flags) or getRequestText.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.IMenuTasteTypeSettingController;
import com.norrilio.controller.entity.MenuTasteTypeVo;
import com.norrilio.controller.entity.setting.MenuTasteTypeSettingDeleteVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuTasteSelectListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.dialog.setting.MenuTasteTypeSettingDialog;
import com.norrilio.ui.entity.MenuTasteItem;
import com.norrilio.ui.entity.TasteSelectItem;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.EditView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

public class MenuTasteTypeSelectDialog extends TitleDialog {

    @ViewId(R.id.mAddButton)
    private TextView mAddButton;

    @ViewId(R.id.mTasteListView)
    private ListView mTasteListView;

    private EditView mEditView;

    private MenuTasteSelectListAdapter mMenuTasteSelectListAdapter;

    /**
     * Holds the caller's list from setData; adds and deletes are applied to it as well as to the
     * adapter.
     */
    private List<MenuTasteTypeVo> mMenuTasteTypeList;

    private boolean mIsMultiSelectMode;

    @ViewId(R.id.mTasteSelectText)
    private TextView mTasteSelectText;

    @Autowired
    private IMenuQueryController mMenuQueryController;

    @Autowired
    private IMenuTasteTypeSettingController mMenuTasteTypeSettingController;

    private OnTasteTypeChangeListener mTasteTypeChangeListener;

    public interface OnTasteTypeChangeListener{

        void onChange();

    }

    public MenuTasteTypeSelectDialog(BaseActivity activity){
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        setupView();
    }

    private void setupView(){
        mAddButton.setText(ResTemplate.add_taste.resId());

        // Back dismisses the dialog, OK is passed to mOkClickListener, and Add opens the settings
        // dialog; see onViewClick.
        setViewClick(mBackButton, mOkButton, mAddButton);

        mEditView = new EditView(mTitleContentView);

        List<MenuTasteTypeVo> tasteTypeList = Lists.newArrayList();
        mMenuTasteSelectListAdapter = new MenuTasteSelectListAdapter(mActivity, tasteTypeList);

        mTasteListView.setAdapter(mMenuTasteSelectListAdapter);

        mMenuTasteSelectListAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int id) {

                MenuTasteTypeVo tasteTypeVo = mMenuTasteSelectListAdapter.getItem(position);

                // child ids: 6 edit, 7 delete, 8 select
                if (id == 6){
                    doItemEditClick(tasteTypeVo);
                }else if(id == 7){
                    doItemDeleteClick(tasteTypeVo);
                }else if(id == 8){
                    doItemSelectClick(tasteTypeVo);
                }
            }
        });

        // The privilege-gated call runs before the check below, so table-business stores on a
        // non-main device always lose the add button, whatever the privilege.
        setupMainCashierView();

        if (StoreCache.isTableBusinessType() && !StoreCache.isMainDevice()){
            mAddButton.setVisibility(View.GONE);
        }
    }

    private void doItemSelectClick(MenuTasteTypeVo tasteTypeVo) {
        // The flag lives on the item object itself, so the change is also visible in any list that
        // holds the same object.
        tasteTypeVo.isSelect = !tasteTypeVo.isSelect;

        mMenuTasteSelectListAdapter.notifyDataSetChanged();

        updateMenuTasteSelectText(getMultiSelectList());
    }

    public void hideInputTaste(boolean isHide) {
        mEditView.show(!isHide);
    }

    // Runs only when the login privilege check passes
    @LoginPrivilege(deviceType = 1, value = UserPrivilege2Enum.SETTING_BASE)
    private void setupMainCashierView(){
        mAddButton.setVisibility(View.VISIBLE);
    }

    public String getRequestText() {
        return mEditView.getText();
    }

    /**
     * The request text field is hidden in this mode; only the selection label is shown.
     */
    public void enableMultiSelectMode() {
        mIsMultiSelectMode = true;
        mEditView.show(false);

        mTasteSelectText.setVisibility(View.VISIBLE);

        mMenuTasteSelectListAdapter.setIsMultiSelectMode(true);
    }

    private void updateMenuTasteSelectText(List<MenuTasteTypeVo> multiSelectList) {

        // The list is always rebuilt in full, so the label matches the current selection.
        String text = "";
        if (!CheckUtils.isEmpty(multiSelectList)){
            for (MenuTasteTypeVo menuTasteTypeVo : multiSelectList) {
                text += menuTasteTypeVo.TasteTypeName + "、";
            }
            // Drops the trailing separator, which is one character long. For names A and B the
            // text "A、B、" becomes "A、B"; for an empty or null list only the prefix string is
            // shown.
            text = text.substring(0, text.length() - 1);
        }

        mTasteSelectText.setText(ResUtils.getString(R.string.taste_select_index) + text);
    }


    /**
     * Reads the type-level isSelect flags, in adapter order.
     */
    public List<MenuTasteTypeVo> getMultiSelectList(){
        List<MenuTasteTypeVo> selectList = Lists.newArrayList();
        for (MenuTasteTypeVo tasteTypeVo : mMenuTasteSelectListAdapter.getList()) {
            if (tasteTypeVo.isSelect){
                selectList.add(tasteTypeVo);
            }
        }

        return selectList;
    }

    /**
     * Unlike getMultiSelectList, this reads the isSelect flags of the items inside each type,
     * whatever the type's own flag. Each selected item becomes a MenuTasteItem with its name and
     * price.
     */
    public List<MenuTasteItem> getSelectMenuTasteItemList() {
        List<MenuTasteItem> menuTasteItemList = Lists.newArrayList();
        for (int i = 0; i < mMenuTasteSelectListAdapter.getCount(); i++) {
            MenuTasteTypeVo menuTasteType = mMenuTasteSelectListAdapter.getItem(i);

            LogUtils.d("item..........:" + menuTasteType);

            if (CheckUtils.isEmpty(menuTasteType.itemList)){
                continue;
            }

            for (TasteSelectItem tasteSelectItem : menuTasteType.itemList) {
                if (tasteSelectItem.isSelect){
                    MenuTasteItem menuTasteItem = new MenuTasteItem(tasteSelectItem.name, tasteSelectItem.price);
                    menuTasteItemList.add(menuTasteItem);
                }
            }
        }
        return menuTasteItemList;
    }

    public void setData(List<MenuTasteTypeVo> menuSetMealItemList, String orderText){
        mMenuTasteTypeList = menuSetMealItemList;

        // The adapter is cleared first, so a null or empty list leaves the dialog with no rows.
        mMenuTasteSelectListAdapter.clear();

        if (!CheckUtils.isEmpty(menuSetMealItemList)){
            mMenuTasteSelectListAdapter.addAll(menuSetMealItemList);
        }

        // An empty orderText keeps whatever text the field already holds.
        if(!CheckUtils.isEmpty(orderText)){
            mEditView.setText(orderText);
        }
    }

    public void setMultiSelectModeData(List<MenuTasteTypeVo> tasteTypeList) {
        // The label is built at once from the passed selection, before the query returns.
        updateMenuTasteSelectText(tasteTypeList);
        startQueryData(tasteTypeList);
    }

    private void startQueryData(final List<MenuTasteTypeVo> selectList) {

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuTasteTypeVo>>() {
            @Override
            public List<MenuTasteTypeVo> doInBackground() {

                try {
                    // A controller failure is logged and turned into null, which ends as an empty
                    // list in setData.
                    return mMenuQueryController.queryMenuTasteTypeList();
                } catch (MException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(List<MenuTasteTypeVo> result) {

                // Each queried type is marked selected only if selectList has an entry with the
                // same TasteTypeID; with no selection the queried flags are left as they came.
                if (!CheckUtils.isEmpty(result) && !CheckUtils.isEmpty(selectList)){
                    for (MenuTasteTypeVo tasteTypeVo : result) {
                        MenuTasteTypeVo menuTasteItem = CommUtils.getItem(selectList, "TasteTypeID", tasteTypeVo.TasteTypeID);
                        boolean isSelect = menuTasteItem != null;
                        tasteTypeVo.isSelect = isSelect;
                    }
                }

                // Passing null keeps the current request text, and the queried list becomes the
                // one that later adds and deletes update.
                setData(result, null);
            }
        });
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_menu_taste_select;
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton){
            dismiss();
        }else if(view == mOkButton){
            if (mOkClickListener != null){
                mOkClickListener.onClick(view);
            }
        }else if (view == mAddButton){
            doAddButtonClick();
        }
    }

    private void doAddButtonClick() {
        MenuTasteTypeSettingDialog dialog = new MenuTasteTypeSettingDialog(mActivity);
        dialog.setTitle(ResTemplate.add_taste.resId());
        dialog.show();

        dialog.setOnSettingListener(new OnSettingListener<MenuTasteTypeVo>() {
            @Override
            public void onSetting(MenuTasteTypeVo tasteTypeVo) {

                // A type added in multi-select mode starts selected; in single mode it starts
                // unselected.
                tasteTypeVo.isSelect = mIsMultiSelectMode;

                mMenuTasteSelectListAdapter.add(tasteTypeVo);
                if (mMenuTasteTypeList != null){
                    mMenuTasteTypeList.add(tasteTypeVo);
                }

                if (mTasteTypeChangeListener != null){
                    mTasteTypeChangeListener.onChange();
                }
            }
        });
    }

    /**
     * The callback's argument is not used; the row is redrawn from the same object that was passed
     * to the settings dialog through setData.
     */
    private void doItemEditClick(final MenuTasteTypeVo tasteTypeVo) {
        MenuTasteTypeSettingDialog dialog = new MenuTasteTypeSettingDialog(mActivity);
        dialog.setTitle(ResTemplate.update_taste.resId());
        dialog.setData(tasteTypeVo);
        dialog.show();

        dialog.setOnSettingListener(new OnSettingListener<MenuTasteTypeVo>() {
            @Override
            public void onSetting(MenuTasteTypeVo tasteTypeVo) {
                mMenuTasteSelectListAdapter.notifyDataSetChanged();

                if (mTasteTypeChangeListener != null){
                    mTasteTypeChangeListener.onChange();
                }
            }
        });
    }

    /**
     * Nothing is deleted until the right (delete) button is pressed; cancel only closes the
     * confirmation.
     */
    private void doItemDeleteClick(final MenuTasteTypeVo tasteType) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);

        dialog.setTitle(ResTemplate.ok_delete_taste.resId());

        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMenuTasteTypeDelete(tasteType);
            }
        })
        .show();
    }

    private void startMenuTasteTypeDelete(final MenuTasteTypeVo tasteType) {

        mActivity.showLoading(false);

        new AsyncTask<Void, Void, Result>(){

            @Override
            protected Result doInBackground(Void... voids) {
                // The delete request carries only the type id and the logged-in user's id.
                MenuTasteTypeSettingDeleteVo menuTasteTypeDeleteVo = new MenuTasteTypeSettingDeleteVo();
                menuTasteTypeDeleteVo.TasteTypeID = tasteType.TasteTypeID;
                menuTasteTypeDeleteVo.userId = LoginManager.getInstance().getUserID();

                try {
                    mMenuTasteTypeSettingController.deleteMenuTasteType(menuTasteTypeDeleteVo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    // A controller exception becomes a failed Result, so onPostExecute handles
                    // success and failure through one path.
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();

                if (!ResultHelper.isSuccess(result)){
                    ToastUtils.show(result.message);
                    return;
                }

                ToastUtils.show(R.string.delete);
                // Rows are removed only after the delete succeeds, first from the adapter and then
                // from the caller's list if one was given.
                mMenuTasteSelectListAdapter.remove(tasteType);
                if (mMenuTasteTypeList != null){
                    mMenuTasteTypeList.remove(tasteType);
                }

                if (mTasteTypeChangeListener != null){
                    mTasteTypeChangeListener.onChange();
                }
            }
        }.execute();
    }

    public void setTasteTypeChangeListener(OnTasteTypeChangeListener tasteTypeChangeListener) {
        mTasteTypeChangeListener = tasteTypeChangeListener;
    }
}
