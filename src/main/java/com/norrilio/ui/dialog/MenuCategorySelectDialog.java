/*
 * Lets the user pick second-level menu categories from a list grouped under first-level
 * categories. Each time the dialog is shown, it loads the category tree from the goods query
 * controller. It marks as selected every second-level category whose `MenuTypeID` appears in the
 * inherited `mData`, then fills the adapter. OK collects the selected second-level categories,
 * closes the dialog and passes them to the setting listener.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IRetailGoodsQueryController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.exception.MException;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuCategorySelectListAdapter;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuCategorySelectDialog extends BaseSettingDialog<List<MenuSecondCategoryVo>> {

    @ViewId(R.id.mListView)
    private ListView mListView;

    @Autowired
    private IRetailGoodsQueryController mGoodsQueryController;

    private MenuCategorySelectListAdapter mAdapter;

    public MenuCategorySelectDialog(BaseActivity activity) {
        super(activity);
        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton);
        mAdapter = new MenuCategorySelectListAdapter(mActivity, new ArrayList<MenuFirstCategoryVo>());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOkButtonClick();
        }
    }

    /**
     * The dialog is dismissed before the listener runs. `selectData` is null when the list had no
     * rows.
     */
    private void doOkButtonClick() {
        List<MenuSecondCategoryVo> selectData = getCategorySelectList();
        dismiss();
        if (mSettingListener != null) {
            mSettingListener.onSetting(selectData);
        }
    }

    /**
     * Returns null when the adapter holds no rows, and an empty list when rows exist but none is
     * selected. Null first-level entries and entries without children are skipped.
     */
    private List<MenuSecondCategoryVo> getCategorySelectList() {
        if (mAdapter.isEmpty()) {
            return null;
        }
        List<MenuSecondCategoryVo> selectData = Lists.newArrayList();
        List<MenuFirstCategoryVo> menuCategoryList = mAdapter.getList();
        for (MenuFirstCategoryVo first : menuCategoryList) {
            if (first == null || CheckUtils.isEmpty(first.secondCategoryList)) {
                continue;
            }
            for (MenuSecondCategoryVo second : first.secondCategoryList) {
                if (second.isSelect) {
                    selectData.add(second);
                }
            }
        }
        return selectData;
    }

    /**
     * The data is loaded again on every show, so the selection marks follow the current `mData`
     * each time.
     */
    @Override
    public void show() {
        super.show();
        startQueryData();
    }

    private void startQueryData() {
        // The query runs on the calling thread. If it throws `MException`, the error is only
        // printed and the adapter keeps its previous rows.
        try {
            List<MenuFirstCategoryVo> menuCategoryList = mGoodsQueryController.queryMenuCategorySelectList();
            // The flags are set on the category objects before they go into the adapter, so the
            // rows are drawn with the right selection.
            updateSelectItem(menuCategoryList);
            updateView(menuCategoryList);
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    private void updateView(List<MenuFirstCategoryVo> menuCategoryList) {
        mAdapter.clear();
        if (!CheckUtils.isEmpty(menuCategoryList)) {
            mAdapter.addAll(menuCategoryList);
        }
    }

    /**
     * If `mData` is empty, the `isSelect` flags stay as the query returned them. Otherwise each
     * flag is replaced by whether `mData` holds an item with the same `MenuTypeID`. For example,
     * if `mData` holds types 5 and 9, only the second-level categories with those IDs end up
     * selected.
     */
    private void updateSelectItem(List<MenuFirstCategoryVo> menuCategoryList) {
        if (CheckUtils.isEmpty(menuCategoryList) || CheckUtils.isEmpty(mData)) {
            return;
        }
        for (MenuFirstCategoryVo first : menuCategoryList) {
            if (CheckUtils.isEmpty(first.secondCategoryList)) {
                continue;
            }
            for (MenuSecondCategoryVo second : first.secondCategoryList) {
                MenuSecondCategoryVo vo = CommUtils.getItem(mData, "MenuTypeID", second.MenuTypeID);
                second.isSelect = vo != null;
            }
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_menu_category_select;
    }
}
