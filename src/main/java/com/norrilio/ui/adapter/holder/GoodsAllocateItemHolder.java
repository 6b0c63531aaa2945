/*
 * Holds the views of one goods allocation bill row: bill id, time, state, source and target
 * stores, user, number and amount. The amount is visible only when CommUtils.isShowCostPrice() is
 * true, which is checked once in the constructor.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CommUtils;

public class GoodsAllocateItemHolder extends BaseHolder {

    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;
    @ViewId(R.id.mStateText)
    public TextView mStateText;
    @ViewId(R.id.mFromStoreText)
    public TextView mFromStoreText;
    @ViewId(R.id.mToStoreText)
    public TextView mToStoreText;
    @ViewId(R.id.mUserText)
    public TextView mUserText;
    @ViewId(R.id.mNumberText)
    public TextView mNumberText;
    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    public GoodsAllocateItemHolder(View itemView) {
        super(itemView);

        // This row has no cost price view, so only the amount follows the cost-price switch.
        if (CommUtils.isShowCostPrice()) {
            mAmountText.setVisibility(View.VISIBLE);
        } else {
            mAmountText.setVisibility(View.GONE);
        }
    }
}
