/*
 * Multi-select picker for bill items shown in a grid, in a right-side pop-up. setData replaces the
 * grid contents; tapping a cell flips that item's isSelect flag. OK collects the flagged items and
 * hands them to the setting listener, but only if at least one is selected. The selection lives on
 * the BillItemVo objects themselves, so items passed in already flagged start out selected.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.CountingCardGoodsSelectListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CountingCardGoodsSelectDialog extends BaseSettingDialog<List<BillItemVo>> {

    @ViewId(R.id.mGridView)
    private GridView mGridView;

    private CountingCardGoodsSelectListAdapter mAdapter;

    public CountingCardGoodsSelectDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());

        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton);

        // The adapter starts empty; setData fills it.
        mAdapter = new CountingCardGoodsSelectListAdapter(mActivity, new ArrayList<BillItemVo>());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BillItemVo item = mAdapter.getItem(position);
                // The flag is changed on the item itself, and the whole grid is redrawn to show
                // it.
                item.isSelect = !item.isSelect;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_color_select;
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            dismiss();
        } else if (view == mOkButton) {
            doOkButtonClick();
        }
    }

    @Override
    public void setData(List<BillItemVo> data) {
        mAdapter.clear();
        // A null or empty list leaves the grid empty.
        if (!CheckUtils.isEmpty(data)) {
            mAdapter.addAll(data);
        }
    }

    private void doOkButtonClick() {
        List<BillItemVo> resultList = getSelectList();
        // An empty selection keeps the dialog open with a prompt, and the listener is not called.
        if (CheckUtils.isEmpty(resultList)) {
            ToastUtils.show(R.string.please_select_goods);
            return;
        }

        dismiss();
        if (mSettingListener != null) {
            mSettingListener.onSetting(resultList);
        }
    }

    /**
     * Scans the adapter's items in display order and returns a new list of those flagged as
     * selected; the list is empty if none are.
     */
    public List<BillItemVo> getSelectList() {
        List<BillItemVo> resultList = Lists.newArrayList();
        for (BillItemVo itemVo : mAdapter.getList()) {
            if (itemVo.isSelect) {
                resultList.add(itemVo);
            }
        }

        return resultList;
    }

}
