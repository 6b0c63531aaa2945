/*
 * Holds one group row made of a title and a grid of bills. The constructor gives the grid its own
 * child adapter once. notifyAdapter then replaces that adapter's contents each time the row is
 * rebound, rather than building a new adapter.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.ui.adapter.ObtainBill2ChildListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class ObtainBill2ItemHolder extends BaseHolder {

    @ViewId(R.id.mTitleText)
    public TextView mTitleText;

    @ViewId(R.id.mGridView)
    public GridView mGridView;

    public ObtainBill2ChildListAdapter mAdapter;

    public ObtainBill2ItemHolder(View view) {
        super(view);
        // Must stay after super(view): it reads mContext and mGridView, which the code expects the
        // base constructor to have set already.
        mAdapter = new ObtainBill2ChildListAdapter(mContext, new ArrayList<BillVo>());
        mGridView.setAdapter(mAdapter);
    }

    public void notifyAdapter(List<BillVo> list) {
        // Clearing first means a null or empty list leaves the grid blank instead of still showing
        // the previous group's bills.
        mAdapter.clear();
        if ( ! CheckUtils.isEmpty(list)) {
            mAdapter.addAll(list);
        }
    }
}
