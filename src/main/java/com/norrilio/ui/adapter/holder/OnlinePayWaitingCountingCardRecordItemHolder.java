/*
 * Keeps the views of one waiting online-pay record for a counting card: type, state, bill id,
 * time, amount, payment, card name and user name. It also holds a query-result control, which is
 * declared as a TextView here. All nine are tied to layout ids by annotation, and there is no
 * other logic.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class OnlinePayWaitingCountingCardRecordItemHolder extends BaseHolder{
    @ViewId(R.id.mTypeText)
    public TextView mTypeText;

    @ViewId(R.id.mStateText)
    public TextView mStateText;

    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;

    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    @ViewId(R.id.mPaymentText)
    public TextView mPaymentText;

    @ViewId(R.id.mCardNameText)
    public TextView mCardNameText;

    @ViewId(R.id.mUserNameText)
    public TextView mUserNameText;

    @ViewId(R.id.mQueryResultButton)
    public TextView mQueryResultButton;

    public OnlinePayWaitingCountingCardRecordItemHolder(View view) {
        super(view);
    }
}
