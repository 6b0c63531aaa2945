/*
 * Holds the views for one settled bill in the bill list: bill ID, original and paid amounts, date,
 * payment method, type, number and an operate text. The holder adds no logic of its own, and the
 * owning adapter fills every field on bind.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * @类 描 述：结帐后的订单结帐档列表的一项holder
 */
public class ChangeBackMenuItemHolder extends BaseHolder {

    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;

    @ViewId(R.id.mSrcMoneyText)
    public TextView mSrcMoneyText;

    @ViewId(R.id.mDateText)
    public TextView mDateText;

    @ViewId(R.id.mPaymentText)
    public TextView mPaymentText;

    @ViewId(R.id.mPayMoneyText)
    public TextView mPayMoneyText;

    @ViewId(R.id.mTypeText)
    public TextView mTypeText;

    @ViewId(R.id.mNumberText)
    public TextView mNumberText;

    @ViewId(R.id.mOperateText)
    public TextView mOperateText;

    public ChangeBackMenuItemHolder(View parent) {
        super(parent);
    }
}
