/*
 * Holds the views of one goods line inside a goods allocation bill: name, barcode, cost price,
 * number and amount. The cost price and amount views are shown or hidden together, following
 * CommUtils.isShowCostPrice(), which is checked once at construction.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CommUtils;

public class GoodsAllocateBillDetailChildItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mBarcodeText)
    public TextView mBarcodeText;
    @ViewId(R.id.mCostPriceText)
    public TextView mCostPriceText;
    @ViewId(R.id.mNumberText)
    public TextView mNumberText;
    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    public GoodsAllocateBillDetailChildItemHolder(View itemView) {
        super(itemView);

        // Both money columns share one switch, so a row never shows the amount without the cost
        // price.
        if (CommUtils.isShowCostPrice()) {
            mAmountText.setVisibility(View.VISIBLE);
            mCostPriceText.setVisibility(View.VISIBLE);
        } else {
            mAmountText.setVisibility(View.GONE);
            mCostPriceText.setVisibility(View.GONE);
        }
    }
}
