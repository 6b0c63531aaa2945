/*
 * Holds one bill card: table name, time, amount, print, obtain and delete buttons, and a nested
 * list of the bill's items. The nested list is driven by a single adapter created in the
 * constructor and refilled by notifyAdapter on every rebind. The constructor reads mListView and
 * mContext, so the base constructor must have set them before it continues.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.TableDetailMenuListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class ObtainBillItemHolder extends BaseHolder {

    @ViewId(R.id.mTableFullNameText)
    public TextView mTableFullNameText;

    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    @ViewId(R.id.mPrintButton)
    public View mPrintButton;

    @ViewId(R.id.mListView)
    public ListView mListView;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    @ViewId(R.id.mObtainBillButton)
    public View mObtainBillButton;

    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;

    public TableDetailMenuListAdapter mMenuListAdapter;


    public ObtainBillItemHolder(View view) {
        super(view);
        ArrayList<BillItemVo> list = Lists.newArrayList();
        // Starts from an empty list, so the card shows no items until notifyAdapter is called.
        mMenuListAdapter = new TableDetailMenuListAdapter(mContext, list);
        // Turns off the adapter's right-hand operate views, so items in this card are shown
        // without them.
        mMenuListAdapter.showRightOperateView(false);
        mListView.setAdapter(mMenuListAdapter);
    }

    public void notifyAdapter(List<BillItemVo> list) {
        // Cleared before adding so that a recycled card never mixes items from two bills; a null
        // or empty list leaves the list empty.
        mMenuListAdapter.clear();
        if ( ! CheckUtils.isEmpty(list)) {
            mMenuListAdapter.addAll(list);
        }
    }
}
