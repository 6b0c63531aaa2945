/*
 * Lets the user enter checkout remarks in a right-side pop dialog, with one blank CheckoutRemark
 * row per configured checkout print count. Each row can pick from previously saved remark strings
 * in a drop-down. setupView loads the saved strings from CheckoutRemarkCache and passes that same
 * list reference to the adapter and to the drop-down builder. setData may replace the blank rows
 * with given remarks. On OK the non-empty remarks are saved back to the cache, the dialog closes,
 * and the full row list goes to the setting listener.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CheckoutRemarkCache;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.CheckoutRemarkInputListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.entity.CheckoutRemark;
import com.norrilio.util.CheckUtils;

import java.util.List;

/**
 * Name：收银备注输入
 */
public class CheckoutRemarkInputDialog  extends BaseSettingDialog<List<CheckoutRemark>> {

    @ViewId(R.id.mListView) private ListView mListView;

    private CheckoutRemarkInputListAdapter mAdapter;

    /**
     * Saved remark strings from CheckoutRemarkCache; the same reference is handed to the adapter
     * and used to build each drop-down.
     */
    private List<String> mRecordList;

    public CheckoutRemarkInputDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 5f);

        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton);

        mRecordList = CheckoutRemarkCache.getList();
        List<CheckoutRemark> defaultRemarkList = getDefaultRemarkList();

        mAdapter = new CheckoutRemarkInputListAdapter(mActivity, defaultRemarkList);
        mAdapter.setRecordList(mRecordList);
        mListView.setAdapter(mAdapter);

        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View childView, int position, int childId) {
                // Only child id 0 is handled; it opens the saved-remark drop-down under that row.
                if (childId == 0) {
                    showItemRecordSelectDialog(childView, position);
                }
            }
        });
    }

    private List<CheckoutRemark> getDefaultRemarkList() {
        List<CheckoutRemark> list = Lists.newArrayList();
        // A count of 3 gives three empty remark rows; a count of 0 or less gives an empty list.
        int count = CommonConfigCache.getCheckoutPrintCount();

        for (int i = 0; i < count; i++) {
            list.add(new CheckoutRemark());
        }
        return list;
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOkButtonClick();
        }
    }

    @Override
    public void setData(List<CheckoutRemark> data) {
        super.setData(data);

        // A null or empty list keeps the current rows instead of clearing them.
        if (!CheckUtils.isEmpty(data)) {
            mAdapter.clear();
            mAdapter.addAll(data);
        }
    }

    private void showItemRecordSelectDialog(View anchorView, final int position) {
        final CheckoutRemark item = mAdapter.getItem(position);
        // With no saved remarks there is nothing to pick, so no drop-down is shown.
        if (CheckUtils.isEmpty(mRecordList)) {
            return;
        }

        // List<String>转List<PopDialog.Item>
        List<PopDialog.Item> list = Lists.newArrayList();
        for (String name : mRecordList) {
            PopDialog.Item iItem = new PopDialog.Item(name, true, false);
            list.add(iItem);
        }

        final PopDialog dialog = new PopDialog(mActivity);
        dialog.setData(list);
        dialog.showAsDropDown(anchorView);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes the picked text into the row object itself, then refreshes the adapter so
                // the row shows it.
                item.remark = dialog.getItem(position).name;
                mAdapter.notifyDataSetChanged();
            }
        });
        dialog.setOnItemChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View childView, int position, int childId) {
                // 从缓存中移除
                CheckoutRemarkCache.remove(mRecordList.get(position));

                dialog.remove(position);

                if (CheckUtils.isEmpty(mRecordList)) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void doOkButtonClick() {
        List<CheckoutRemark> data = mAdapter.getList();

        List<String> remarkList = Lists.newArrayList();

        // Empty remarks are skipped: rows "A", "" and "B" save ["A", "B"].
        for (CheckoutRemark dto : data) {
            if (!CheckUtils.isEmpty(dto.remark)) {
                remarkList.add(dto.remark);
            }
        }

        // 保存到缓存中
        CheckoutRemarkCache.save(remarkList);

        dismiss();

        // The listener gets every row, empty ones included, and is called after the dialog is
        // dismissed.
        if (mSettingListener != null) {
            mSettingListener.onSetting(data);
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_checkout_remark_input_dialog;
    }
}
