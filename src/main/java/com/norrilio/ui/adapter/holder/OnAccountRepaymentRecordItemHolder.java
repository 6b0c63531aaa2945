/*
 * Keeps the six text views of one on-account repayment record: time, bill id, payment, amount,
 * user and remark. Each is tied to a layout id by annotation, and the adapter that binds the row
 * fills them.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class OnAccountRepaymentRecordItemHolder extends BaseHolder{

    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;

    @ViewId(R.id.mPaymentText)
    public TextView mPaymentText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    @ViewId(R.id.mUserText)
    public TextView mUserText;

    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;

    public OnAccountRepaymentRecordItemHolder(View view) {
        super(view);
    }
}
