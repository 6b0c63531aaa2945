/*
 * Holds the views of one on-account row: name, mobile, available, on-account and credit limit
 * amounts, a remark, a repayment button and a repayment record entry. The two action entries are
 * plain View fields for callers to attach clicks to. The constructor only hands the row view to
 * BaseHolder.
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
public class MainOnAccountItemHolder extends BaseHolder {
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mMobileText)
    public TextView mMobileText;
    @ViewId(R.id.mAvailableAmountText)
    public TextView mAvailableAmountText;
    @ViewId(R.id.mOnAccountAmountText)
    public TextView mOnAccountAmountText;
    @ViewId(R.id.mCreditLimitText)
    public TextView mCreditLimitText;
    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;
    @ViewId(R.id.mRepaymentButton)
    public View mRepaymentButton;
    @ViewId(R.id.mRepaymentRecordText)
    public View mRepaymentRecordText;

    public MainOnAccountItemHolder(View convertView) {
        super(convertView);
    }
}
