/*
 * Holds the views of one clothing stock-count detail entry and renders its unit rows into a plain
 * LinearLayout through an adapter, rather than a nested list view. Each call to notifyAdapter
 * replaces the adapter data and rebuilds every child view.
 */
package com.norrilio.ui.adapter.holder.clothing;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.clothing.ClothingStockInventoryOrderChildListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服装盘点 - 详情
 */
public class ClothingStockInventoryOrderItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mOutInNumberText)
    public TextView mOutInNumberText;
    @ViewId(R.id.mCostPriceText)
    public TextView mCostPriceText;
    @ViewId(R.id.mSupplierText)
    public TextView mSupplierText;
    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;
    @ViewId(R.id.mChildListView)
    public LinearLayout mChildListView;
    /**
     * A field initializer runs after super(itemView) returns, so the adapter gets whatever
     * mContext BaseHolder has set by then.
     */
    public ClothingStockInventoryOrderChildListAdapter mAdapter =
            new ClothingStockInventoryOrderChildListAdapter(mContext, new ArrayList<MenuUnitVo>());

    public ClothingStockInventoryOrderItemHolder(View itemView) {
        super(itemView);
        // The child container is kept unfocusable so it does not take focus inside the row.
        mChildListView.setFocusable(false);
        mChildListView.setFocusableInTouchMode(false);
    }

    /**
     * Clears the adapter and the views first, so a reused row never keeps the previous entry's
     * children; a null or empty list leaves the container empty. Each child view is created fresh,
     * since no convert view is passed.
     */
    public void notifyAdapter(List<MenuUnitVo> list) {
        mAdapter.clear();
        mChildListView.removeAllViews();
        if (!CheckUtils.isEmpty(list)) {
            mAdapter.addAll(list);
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View view = mAdapter.getView(i, null, mChildListView);
                mChildListView.addView(view);
            }
        }
    }
}
