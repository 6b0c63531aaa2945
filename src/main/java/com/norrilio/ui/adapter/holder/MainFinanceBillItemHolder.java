/*
 * Holds one finance bill row: bill code, payment, discount, cashier, refund, consume, receivables
 * and bill time. It only binds the views and changes no visibility, so every column shows as laid
 * out and is filled by the code that binds the row.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MainFinanceBillItemHolder extends BaseHolder {
    @ViewId(R.id.mBillCodeText)
    public TextView mBillCodeText;
    @ViewId(R.id.mPaymentText)
    public TextView mPaymentText;
    @ViewId(R.id.mDiscountText)
    public TextView mDiscountText;
    @ViewId(R.id.mManagerText) //收银员
    public TextView mManagerText;
    @ViewId(R.id.mRefundText)
    public TextView mRefundText;
    @ViewId(R.id.mConsumeText)
    public TextView mConsumeText;
    @ViewId(R.id.mReceivablesText)
    public TextView mReceivablesText;
    @ViewId(R.id.mBillTimeText) //交易时间
    public TextView mBillTimeText;


    public MainFinanceBillItemHolder(View itemView) {
        super(itemView);
    }
}
