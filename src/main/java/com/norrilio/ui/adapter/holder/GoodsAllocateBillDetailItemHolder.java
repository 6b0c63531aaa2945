/*
 * Backs one group block in the goods allocation bill detail: a title over a LinearLayout of goods
 * lines. notifyAdapter loads the lines into a private GoodsAllocateBillDetailChildListAdapter. It
 * then builds one child view per item into the LinearLayout, so every line is laid out at once
 * rather than scrolled or recycled.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.model.http.entity.GoodsAllocateBillItem;
import com.norrilio.ui.adapter.GoodsAllocateBillDetailChildListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsAllocateBillDetailItemHolder extends BaseHolder {

    @ViewId(R.id.mTitleNameText)
    public TextView mTitleNameText;
    @ViewId(R.id.mGoodsListView)
    public LinearLayout mGoodsListView;

    /**
     * Field initializers run after super(itemView), so this adapter gets the mActivity the base
     * class has set by then.
     */
    private GoodsAllocateBillDetailChildListAdapter mAdapter = new GoodsAllocateBillDetailChildListAdapter(mActivity, new ArrayList<>());

    public GoodsAllocateBillDetailItemHolder(View itemView) {
        super(itemView);
    }

    public void notifyAdapter(List<GoodsAllocateBillItem> data) {
        mAdapter.clear();
        // Old rows are removed before new ones are added so that calls don't pile up rows: a bill
        // of 3 lines followed by one of 2 leaves 2 children, not 5. A null or empty list leaves
        // the block empty.
        mGoodsListView.removeAllViews();
        if (!CheckUtils.isEmpty(data)) {
            mAdapter.addAll(data);
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Passing null as convertView gives the adapter no earlier view to reuse for this
                // line.
                View childView = mAdapter.getView(i, null, mGoodsListView);
                mGoodsListView.addView(childView);
            }
        }
    }
}
