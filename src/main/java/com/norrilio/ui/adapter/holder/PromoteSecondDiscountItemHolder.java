/*
 * Holds the views of one second-item discount promotion row: its name, state, active time, valid
 * goods, type and discount text. Each public field carries, through @ViewId, the layout id of its
 * view.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class PromoteSecondDiscountItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mStateText)
    public TextView mStateText;

    @ViewId(R.id.mActiveTimeText)
    public TextView mActiveTimeText;

    @ViewId(R.id.mValidGoodsText)
    public TextView mValidGoodsText;

    @ViewId(R.id.mTypeText)
    public TextView mTypeText;

    @ViewId(R.id.mDiscountText)
    public TextView mDiscountText;

    /**
     * Only hands the row view to BaseHolder, with no other setup.
     */
    public PromoteSecondDiscountItemHolder(View view) {
        super(view);
    }
}
