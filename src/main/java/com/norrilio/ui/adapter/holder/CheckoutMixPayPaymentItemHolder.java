/*
 * Holds the name and amount views for one payment method in the mixed-payment list at checkout;
 * the owning adapter sets both values on bind.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * @类 描 述：收款时选择混合支付的收款方式列表的一项holder
 */

public class CheckoutMixPayPaymentItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    public CheckoutMixPayPaymentItemHolder(View parent) {
        super(parent);
    }
}
