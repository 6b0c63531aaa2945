/*
 * Holds a titled section of a stock bill detail whose body is a nested ListView; the holder only
 * binds the two views, and any adapter for the list is set by the code that uses it.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class GoodsStockBillDetailSpecificationItemHolder extends BaseHolder {
    @ViewId(R.id.mTitleNameText)
    public TextView mTitleNameText;
    @ViewId(R.id.mGoodsListView)
    public ListView mGoodsListView;    // 规格列表

    public GoodsStockBillDetailSpecificationItemHolder(View itemView) {
        super(itemView);
    }
}
