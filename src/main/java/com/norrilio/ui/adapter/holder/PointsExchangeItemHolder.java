/*
 * Holds one points exchange goods row: name, points and stock text views, plus a quantity control.
 * The constructor builds the quantity control from the whole row view.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.view.QuantityOperateView;

public class PointsExchangeItemHolder extends BaseHolder{

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mPointsText)
    public TextView mPointsText;

    @ViewId(R.id.mStockText)
    public TextView mStockText;

    public QuantityOperateView mQuantityOperateView;

    public PointsExchangeItemHolder(View view) {
        super(view);

        // Given the full row view rather than a single child, so the control works on views inside
        // this row.
        mQuantityOperateView = new QuantityOperateView(view);
    }
}
