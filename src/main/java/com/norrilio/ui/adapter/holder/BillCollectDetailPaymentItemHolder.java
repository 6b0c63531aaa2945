/*
 * View holder for one payment line in a bill's collection detail. It pairs a payment name with its
 * amount, and both views are bound by @ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * 收银明细
 */
public class BillCollectDetailPaymentItemHolder extends BaseHolder {
    @ViewId(R.id.mPaymentNameText)
    public TextView mPaymentNameText;
    @ViewId(R.id.mPaymentAmountText)
    public TextView mPaymentAmountText;

    public BillCollectDetailPaymentItemHolder(View view) {
        super(view);
    }
}
