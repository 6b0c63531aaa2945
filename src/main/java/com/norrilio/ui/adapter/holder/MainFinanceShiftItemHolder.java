/*
 * Holds the text views of one list row showing a shift's figures, with a name, the shift time and
 * several amount columns. The views come from their @ViewId resources. Nothing here writes text,
 * so whoever uses the holder fills every view.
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
public class MainFinanceShiftItemHolder extends BaseHolder {
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mShiftTimeText)
    public TextView mShiftTimeText;

    @ViewId(R.id.mSumPaidText)
    public TextView mSumPaidText;
    @ViewId(R.id.mConsumeText)
    public TextView mConsumeText;
    @ViewId(R.id.mRefundText)
    public TextView mRefundText;
    @ViewId(R.id.mRechargeText)
    public TextView mRechargeText;
    @ViewId(R.id.mDiscountText)
    public TextView mDiscountText;
    @ViewId(R.id.mCashText)
    public TextView mCashText;

    public MainFinanceShiftItemHolder(View convertView) {
        super(convertView);
    }
}
