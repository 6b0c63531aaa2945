/*
 * Holds one ordered item row with a nested list of its set items, and that list shows only while
 * the row is selected. The constructor builds a QuantityOperateView over the same row view and an
 * empty set adapter. notifyMenuOrderSetListAdapter refills that adapter on each bind.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.MenuOrderSetListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class MenuOrderItemHolder extends BaseHolder {

    @ViewId(R.id.mOperateLayout)
    public View mOperateLayout;

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mTasteText)
    public TextView mTasteText;

    @ViewId(R.id.mTasteButton)
    public TextView mTasteButton;

    @ViewId(R.id.mGoodsMenuButton)
    public View mGoodsMenuButton;

    @ViewId(R.id.mDiscountPriceText)
    public TextView mDiscountPriceText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    @ViewId(R.id.mSrcPriceText)
    public TextView mSrcPriceText;

    @ViewId(R.id.mConsumeText)
    public TextView mConsumeText;

    @ViewId(R.id.mCountingCardConsumeText)
    public TextView mCountingCardConsumeText;

    @ViewId(R.id.mSetListView)
    public ListView mSetListView;

    public QuantityOperateView mQuantityOperateView;

    public MenuOrderSetListAdapter mMenuOrderSetListAdapter;


    public MenuOrderItemHolder(View item) {
        super(item);
        mQuantityOperateView = new QuantityOperateView(item);
        // Uses mContext, so it must come after super(item).
        mMenuOrderSetListAdapter = new MenuOrderSetListAdapter(mContext, Lists.newArrayList());
        mSetListView.setAdapter(mMenuOrderSetListAdapter);

        // When the store is not of food business type, the taste button is relabelled as remark.
        // The check runs once, when the holder is created.
        if (!StoreCache.isFoodBusinessType()) {
            mTasteButton.setText(R.string.remark);
        }
    }

    /**
     * Shows the set list only for the selected row; GONE removes it from layout, so unselected
     * rows take no space for it.
     */
    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        mSetListView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * The taste-button flag is set before the list is refilled, and a null or empty list leaves
     * the set list empty.
     */
    public void notifyMenuOrderSetListAdapter(List<BillItemVo> list, boolean showTasteButton) {
        mMenuOrderSetListAdapter.setShowTasteButton(showTasteButton);
        mMenuOrderSetListAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mMenuOrderSetListAdapter.addAll(list);
        }
    }
}
