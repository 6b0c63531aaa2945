/*
 * Keeps the views of one member recharge record row: time, capital, capital gift, payment, balance
 * and operator texts. Each field names its layout view id through @ViewId, and the constructor
 * only passes the row view to BaseHolder.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MemberRechargeRecordItemHolder extends BaseHolder {

    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    @ViewId(R.id.mCapitalText)
    public TextView mCapitalText;

    @ViewId(R.id.mCapitalGiftText)
    public TextView mCapitalGiftText;

    @ViewId(R.id.mPaymentText)
    public TextView mPaymentText;

    @ViewId(R.id.mBalanceText)
    public TextView mBalanceText;

    @ViewId(R.id.mOperatorText)
    public TextView mOperatorText;

    public MemberRechargeRecordItemHolder(View item) {
        super(item);
    }
}
