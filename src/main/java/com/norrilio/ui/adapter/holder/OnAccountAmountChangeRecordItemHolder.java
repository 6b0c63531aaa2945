/*
 * Keeps the seven text views of one on-account amount change record: type, bill id, time, amount,
 * user, remark and pay-back amount. Each view is tied to its layout id by annotation, and the
 * holder has no other logic.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class OnAccountAmountChangeRecordItemHolder extends BaseHolder{
    @ViewId(R.id.mTypeText)
    public TextView mTypeText;

    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;

    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    @ViewId(R.id.mUserText)
    public TextView mUserText;

    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;

    @ViewId(R.id.mPayBackAmountText)
    public TextView mPayBackAmountText;

    public OnAccountAmountChangeRecordItemHolder(View view) {
        super(view);
    }
}
