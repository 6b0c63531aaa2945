/*
 * Row holder for a stock in/out order line that embeds a ListView of child MenuUnitVo rows. One
 * child adapter is created empty in the constructor and reused for each bind. notifyAdapter
 * replaces its content and hides the child list and its divider line when there are no children.
 */
package com.norrilio.ui.adapter.holder.clothing;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.clothing.ClothingGoodsStockOutInOrderChildListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class ClothingGoodsStockOutInOrderItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mQuantityText)
    public TextView mQuantityText;
    @ViewId(R.id.mCostPriceText)
    public TextView mCostPriceText;
    @ViewId(R.id.mChildLine)
    private View mChildLine;
    @ViewId(R.id.mChildListView)
    private ListView mChildListView;

    private ClothingGoodsStockOutInOrderChildListAdapter mAdapter;

    public ClothingGoodsStockOutInOrderItemHolder(View itemView) {
        super(itemView);

        mChildListView.setItemsCanFocus(false);
        mChildListView.setFocusable(false);
        // 填充adapter
        mAdapter = new ClothingGoodsStockOutInOrderChildListAdapter(mContext, new ArrayList<MenuUnitVo>());
        // The adapter starts with an empty list and is filled only through notifyAdapter.
        mChildListView.setAdapter(mAdapter);
    }

    private void showListView(boolean showList) {
        mChildLine.setVisibility(showList ? View.VISIBLE : View.GONE);
        mChildListView.setVisibility(showList ? View.VISIBLE : View.GONE);
    }

    public void notifyAdapter(List<MenuUnitVo> childList) {
        // clear() always runs, so a recycled holder never shows the previous row's children; a
        // null or empty list hides the section and leaves the adapter empty.
        showListView(!CheckUtils.isEmpty(childList));

        mAdapter.clear();
        if (!CheckUtils.isEmpty(childList)) {
            mAdapter.addAll(childList);
        }
    }
}
