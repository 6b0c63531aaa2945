/*
 * Holds one prepaid top-up row with name, phone, principal, gifted principal, payment method, time
 * and balance. It only binds the views and changes nothing on them, so all seven values and any
 * visibility come from the code that binds the row.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MainFinancePrepaidItemHolder extends BaseHolder {
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mPhoneText)
    public TextView mPhoneText;
    @ViewId(R.id.mCapitalText)     // 本金
    public TextView mCapitalText;
    @ViewId(R.id.mCapitalGiftText) // 赠本
    public TextView mCapitalGiftText;
    @ViewId(R.id.mPaymentText)     // 支付方式
    public TextView mPaymentText;
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;
    @ViewId(R.id.mBalanceText)
    public TextView mBalanceText;

    public MainFinancePrepaidItemHolder(View itemView) {
        super(itemView);
    }
}
