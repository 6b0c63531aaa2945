/*
 * Holds the text views of one member consumption record row: bill id, cashier, subject name,
 * consume money, creation time, consume menu number and sum paid. Binding happens through @ViewId
 * in BaseHolder. The class keeps no state and sets no content.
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
public class MemberConsumptionRecordItemHolder extends BaseHolder {
    @ViewId(R.id.mBillId)
    public TextView mBillId;
    @ViewId(R.id.mCashier)
    public TextView mCashier;
    @ViewId(R.id.mSubjectName)
    public TextView mSubjectName;
    @ViewId(R.id.mConsumeMoney)
    public TextView mConsumeMoney;
    @ViewId(R.id.mCreateTime)
    public TextView mCreateTime;
    @ViewId(R.id.mConsumeMenuNum)
    public TextView mConsumeMenuNum;
    @ViewId(R.id.mSumPaid)
    public TextView mSumPaid;

    public MemberConsumptionRecordItemHolder(View convertView) {
        super(convertView);
    }
}
