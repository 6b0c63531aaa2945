/*
 * Holds the text views of one manual account record row: cost name, money, record and creation
 * times, operator, payment, state, remark and record type. Fields are bound from their @ViewId
 * resources when the base constructor runs. The class sets no text and has no logic of its own.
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
public class MainManualAccountItemHolder extends BaseHolder {
    @ViewId(R.id.mCostNameText)
    public TextView mCostNameText;
    @ViewId(R.id.mRecordMoneyText)
    public TextView mRecordMoneyText;
    @ViewId(R.id.mRecordTimeText)
    public TextView mRecordTimeText;
    @ViewId(R.id.mCreateTimeText)
    public TextView mCreateTimeText;
    @ViewId(R.id.mOperatorText)
    public TextView mOperatorText;
    @ViewId(R.id.mPaymentText)
    public TextView mPaymentText;
    @ViewId(R.id.mStateText)
    public TextView mStateText;
    @ViewId(R.id.mRecordRemarkText)
    public TextView mRecordRemarkText;
    @ViewId(R.id.mRecordTypeText)
    public TextView mRecordTypeText;

    public MainManualAccountItemHolder(View convertView) {
        super(convertView);
    }
}
