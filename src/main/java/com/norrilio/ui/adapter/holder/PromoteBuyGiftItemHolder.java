/*
 * Keeps the name, active time, state, discount and valid goods text views of one buy-and-get-gift
 * promotion row, tied to layout ids by annotation.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class PromoteBuyGiftItemHolder extends BaseHolder{

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mActiveTimeText)
    public TextView mActiveTimeText;

    @ViewId(R.id.mStateText)
    public TextView mStateText;

    @ViewId(R.id.mDiscountText)
    public TextView mDiscountText;

    @ViewId(R.id.mValidGoodsText)
    public TextView mValidGoodsText;

    public PromoteBuyGiftItemHolder(View view) {
        super(view);
    }
}
