/*
 * Holds one row of the settled-bill editing list. The first tab shows the bill ID and state; the
 * second tab has a divider and a nested ListView of the bill's items. The nested adapter is
 * attached once in the constructor and refilled by notifyAdapter on each bind.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.CheckoutBillChangeBackMenuChildListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类 描 述：结帐档修改账单列表里的一项holder
 */

public class CheckoutBillChangeBackMenuItemHolder extends BaseHolder {

    @ViewId(R.id.mTab1Layout)
    public View mTab1Layout;

    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;

    @ViewId(R.id.mStateText)
    public TextView mStateText;

    @ViewId(R.id.mTab2Layout)
    public View mTab2Layout;

    @ViewId(R.id.mTab2Line)
    public View mTab2Line;

    @ViewId(R.id.mListView)
    public ListView mListView;

    /**
     * 对应的 Tab2 的列表的 Adapter
     */
    public CheckoutBillChangeBackMenuChildListAdapter mAdapter;

    public CheckoutBillChangeBackMenuItemHolder(View parent) {
        super(parent);

        mAdapter = new CheckoutBillChangeBackMenuChildListAdapter(mActivity, new ArrayList<>());
        mListView.setAdapter(mAdapter);
    }

    /**
     * A null or empty list clears the nested list but does not hide the second tab or its divider.
     * This method changes no visibility.
     */
    public void notifyAdapter(List<BillItemVo> itemList) {
        mAdapter.clear();
        if (!CheckUtils.isEmpty(itemList)) {
            mAdapter.addAll(itemList);
        }
    }
}
