/*
 * Keeps the payment and amount text views of one row, each tied by @ViewId to a layout id; the
 * class adds no behavior to BaseHolder.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class ShiftPaymentItemHolder extends BaseHolder {

    @ViewId(R.id.mPaymentText)
    public TextView mPaymentText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    public ShiftPaymentItemHolder(View root) {
        super(root);
    }
}
