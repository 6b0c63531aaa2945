/*
 * Shows a set menu's optional items grouped into choice groups and checks that each group has
 * exactly its required number of picks. `setData` turns a flat list of items into groups with
 * default selections. On OK, the selected items of every group are validated and joined into one
 * flat list. That list goes to the setting listener only after the dialog is dismissed. If any
 * group fails the check, a hint is shown and the dialog stays open.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuCustomSetVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuCustomSetListAdapter;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.entity.MenuCustomSetGroup;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

public class MenuCustomSetSelectDialog extends CustomDialog {

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;

    @ViewId(R.id.mListView)
    private ListView mListView;

    @ViewId(R.id.mOkButton)
    private View mOkButton;

    private MenuCustomSetListAdapter mMenuCustomSetListAdapter;
    /**
     * Receives the flat list of selected items from every group, in group order.
     */
    private OnSettingListener<List<MenuCustomSetVo>> mSettingListener;

    public MenuCustomSetSelectDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.0f);
        setupView();
    }

    private void setupView() {
        setViewClick(mOkButton);

        List<MenuCustomSetGroup> dataList = Lists.newArrayList();
        mMenuCustomSetListAdapter = new MenuCustomSetListAdapter(mActivity, dataList);
        mListView.setAdapter(mMenuCustomSetListAdapter);
    }

    public void setTitle(int resId) {
        mTitleText.setText(resId);
    }

    /**
     * `CommUtils` groups the flat list and applies the default selections. A null or empty list
     * leaves the adapter cleared.
     */
    public void setData(List<MenuCustomSetVo> dataList) {
        mMenuCustomSetListAdapter.clear();
        if (!CheckUtils.isEmpty(dataList)) {
            List<MenuCustomSetGroup> menuCustomSetGroupList = CommUtils.parseToMenuCustomSetGroup(dataList);
            menuCustomSetGroupList = CommUtils.setMenuCustomSetGroupDefaultSelect(menuCustomSetGroupList);
            mMenuCustomSetListAdapter.addAll(menuCustomSetGroupList);
        }
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mOkButton) {
            doOkButtonClick();
        }
    }

    /**
     * Checks each group in order and stops at the first one whose number of selected items is not
     * exactly `chooseCount`. The hint shows the 1-based group index, the number of options and the
     * required count. For example, if the second group has 4 options, requires 2, and has 1
     * selected, the hint gets 2, 4 and 2. Groups with no options are skipped.
     */
    private void doOkButtonClick() {
        List<MenuCustomSetGroup> groupList = mMenuCustomSetListAdapter.getList();
        List<MenuCustomSetVo> selectList = Lists.newArrayList();
        for (int i = 0; i < groupList.size(); i++) {
            MenuCustomSetGroup setGroup = groupList.get(i);
            if (CheckUtils.isEmpty(setGroup.menuCustomSetList)) {
                continue;
            }
            List<MenuCustomSetVo> list = getSelectMenuCustomSetList(setGroup.menuCustomSetList);
            if (CheckUtils.isEmpty(list) || list.size() != setGroup.chooseCount) {
                ToastUtils.show(R.string.select_custom_set_hint_format, i + 1, setGroup.menuCustomSetList.size(), setGroup.chooseCount);
                return;
            }
            selectList.addAll(list);
        }
        // This is reached only after every group has passed, so the listener never gets a partly
        // valid selection.
        dismiss();

        if (mSettingListener != null) {
            mSettingListener.onSetting(selectList);
        }
    }

    /**
     * Keeps the original order of the options that are selected. Returns null for a null or empty
     * input list.
     */
    private List<MenuCustomSetVo> getSelectMenuCustomSetList(List<MenuCustomSetVo> customSetList) {
        if (CheckUtils.isEmpty(customSetList)) {
            return null;
        }

        List<MenuCustomSetVo> selectList = Lists.newArrayList();
        for (MenuCustomSetVo setVo : customSetList) {
            if (setVo.isSelect) {
                selectList.add(setVo);
            }
        }

        return selectList;
    }

    public void setOnSettingListener(OnSettingListener<List<MenuCustomSetVo>> listener) {
        mSettingListener = listener;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_menu_custom_set_select;
    }
}
