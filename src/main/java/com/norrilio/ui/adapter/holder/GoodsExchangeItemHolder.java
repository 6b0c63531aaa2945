/*
 * Holds the views of one points exchange goods row: name, points and stock texts. They are bound
 * by @ViewId with no further setup.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class GoodsExchangeItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mPointsText)
    public TextView mPointsText;
    @ViewId(R.id.mStockText)
    public TextView mStockText;

    public GoodsExchangeItemHolder(View itemView) {
        super(itemView);
    }
}
