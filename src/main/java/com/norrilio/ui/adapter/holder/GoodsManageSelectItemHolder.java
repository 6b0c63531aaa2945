/*
 * Holds one selectable goods row with a name, a delete control and a vertical block of child unit
 * rows. The child rows come from a private GoodsManageSelectChildListAdapter that is never
 * attached to a list view. notifyAdapter refills that adapter and copies each row view it builds
 * into the LinearLayout, hiding the layout when there is no data. Quantity callbacks are handed
 * straight to that adapter.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.GoodsManageSelectChildListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsManageSelectItemHolder extends BaseHolder {
    /**
     * Backing adapter used only to build row views; it starts empty and is refilled on each
     * notifyAdapter call.
     */
    private GoodsManageSelectChildListAdapter mAdapter;
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mChildListView)
    private LinearLayout mChildListView;
    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;

    public GoodsManageSelectItemHolder(View itemView) {
        super(itemView);

        mChildListView.setFocusable(false);
        mChildListView.setFocusableInTouchMode(false);

        // Created with an empty list right after the views are bound, so notifyAdapter can clear
        // and refill it without a null check.
        mAdapter = new GoodsManageSelectChildListAdapter(mContext, new ArrayList<MenuUnitVo>());
    }

    private void showListView(boolean isShow) {
        mChildListView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Visibility is decided first from the incoming list, then both the old adapter rows and the
     * old child views are dropped, so repeated calls never stack duplicates; a list of three units
     * yields exactly three views appended in list order.
     */
    public void notifyAdapter(List<MenuUnitVo> dataList) {
        showListView(!CheckUtils.isEmpty(dataList));

        mAdapter.clear();
        mChildListView.removeAllViews();
        if (!CheckUtils.isEmpty(dataList)) {
            mAdapter.addAll(dataList);
            // Child rows are inflated directly into the LinearLayout instead of a nested list
            for (int i = 0; i < mAdapter.getCount(); ++i) {
                // A null convertView means no row view is reused, so every call builds fresh views
                // for all items.
                View view = mAdapter.getView(i, null, mChildListView);
                mChildListView.addView(view);
            }
        }
    }

    /**
     * Passes the listener straight to the child adapter; the holder keeps no copy of it.
     */
    public void setOnQuantityPositionListener(QuantityOperateView.OnQuantityPositionListener listener) {
        mAdapter.setOnQuantityPositionListener(listener);
    }
}
