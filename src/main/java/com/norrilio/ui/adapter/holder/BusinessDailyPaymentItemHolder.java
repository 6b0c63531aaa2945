/*
 * Holds the name and value views for one payment-method row of the daily business report, leaving
 * all text setting to the owning adapter.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * @类 描 述：每日营业报表里的收款方式item的holder
 */
public class BusinessDailyPaymentItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mValueText)
    public TextView mValueText;

    public BusinessDailyPaymentItemHolder(View parent) {
        super(parent);
    }
}
