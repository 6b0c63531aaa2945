/*
 * Holds the views of one full-amount discount promotion row: its name, state, active time, valid
 * goods, the amount to consume and the discount amount. Each public field carries, through
 * @ViewId, the layout id of the view it stands for.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class PromoteFullAmountDiscountItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mStateText)
    public TextView mStateText;

    @ViewId(R.id.mActiveTimeText)
    public TextView mActiveTimeText;

    @ViewId(R.id.mValidGoodsText)
    public TextView mValidGoodsText;

    @ViewId(R.id.mConsumeAmountText)
    public TextView mConsumeAmountText;

    @ViewId(R.id.mDiscountAmountText)
    public TextView mDiscountAmountText;

    /**
     * Only hands the row view to BaseHolder; the fields are ready for binding once this returns.
     */
    public PromoteFullAmountDiscountItemHolder(View view) {
        super(view);
    }
}
