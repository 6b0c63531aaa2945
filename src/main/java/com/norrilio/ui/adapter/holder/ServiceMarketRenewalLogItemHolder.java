/*
 * Holds the text views of one service renewal log row: date, bill id, name, amount and detail.
 * Each field is found through its @ViewId layout id.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class ServiceMarketRenewalLogItemHolder extends BaseHolder {

    @ViewId(R.id.mDateText)
    public TextView mDateText;

    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    @ViewId(R.id.mDetailText)
    public TextView mDetailText;

    /**
     * Only passes the row view to BaseHolder.
     */
    public ServiceMarketRenewalLogItemHolder(View view) {
        super(view);
    }
}
