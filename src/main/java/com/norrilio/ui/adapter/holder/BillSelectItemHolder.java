/*
 * Holds the text views of one row in the bill selection list: bill id, number, date, consumption,
 * payment and operator. It has no logic of its own; the caller fills each view.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * 选择订单列表 Item
 */
public class BillSelectItemHolder extends BaseHolder {

    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;
    @ViewId(R.id.mNumberText)
    public TextView mNumberText;
    @ViewId(R.id.mDateText)
    public TextView mDateText;
    @ViewId(R.id.mConsumeText)
    public TextView mConsumeText;
    @ViewId(R.id.mPaymentText)
    public TextView mPaymentText;
    @ViewId(R.id.mOperateText)
    public TextView mOperateText;

    /**
     * Only delegates to BaseHolder, which must have bound the annotated views.
     */
    public BillSelectItemHolder(View itemView) {
        super(itemView);
    }
}
