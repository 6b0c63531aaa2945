/*
 * Keeps the views of one waiting online-pay recharge record: state, bill id, time, amount, member
 * and user name. Its query-result control is held only as a plain View. Every field is tied to a
 * layout id by annotation, and the binding adapter fills them.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class OnlinePayWaitingRechargeRecordItemHolder extends BaseHolder{
    @ViewId(R.id.mStateText)
    public TextView mStateText;

    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;

    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    @ViewId(R.id.mMemberText)
    public TextView mMemberText;

    @ViewId(R.id.mUserNameText)
    public TextView mUserNameText;

    @ViewId(R.id.mQueryResultButton)
    public View mQueryResultButton;

    public OnlinePayWaitingRechargeRecordItemHolder(View view) {
        super(view);
    }
}
