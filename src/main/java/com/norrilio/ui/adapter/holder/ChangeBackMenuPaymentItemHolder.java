/*
 * Holds the single text view for one payment-method choice on the screen that changes how a
 * settled bill was collected.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * @类 描 述：结帐后修改方式修改收款的页面的一项holder
 */
public class ChangeBackMenuPaymentItemHolder extends BaseHolder {

    @ViewId(R.id.mTextView)
    public TextView mTextView;

    public ChangeBackMenuPaymentItemHolder(View parent) {
        super(parent);
    }
}
