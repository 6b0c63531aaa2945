/*
 * Holds the text views of one value-added service row: name, price, payment, time and valid time.
 * Each field is bound by its @ViewId resource. The class adds no behaviour, so callers set all
 * text.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 *
 * android api用于动态更新ListView中item中的数据
 */
public class MainFinanceValueAddedServiceItemHolder extends BaseHolder {
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mPriceText)
    public TextView mPriceText;
    @ViewId(R.id.mPaymentText)
    public TextView mPaymentText;
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;
    @ViewId(R.id.mValidTimeText)
    public TextView mValidTimeText;

    public MainFinanceValueAddedServiceItemHolder(View convertView) {
        super(convertView);
    }
}
