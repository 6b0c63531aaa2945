/*
 * Holds one QR code payment row with payment method, bill ID, pay code, amount and time, plus a
 * refund marker. The marker is typed as a plain View, not a TextView, so binding code can toggle
 * it but cannot set its text through this field.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MainFinanceQrCodePayItemHolder extends BaseHolder {
    @ViewId(R.id.mPaymentText) // 支付方式
    public TextView mPaymentText;
    @ViewId(R.id.mBillIDText) //交易ID
    public TextView mBillIDText;
    @ViewId(R.id.mPayVerifyCodeText) // 支付码
    public TextView mPayVerifyCodeText;
    @ViewId(R.id.mAmountText) // 交易金额
    public TextView mAmountText;
    @ViewId(R.id.mTimeText) // 交易时间
    public TextView mTimeText;
    @ViewId(R.id.mIsRefundText) // 是否退款
    public View mIsRefundText;


    public MainFinanceQrCodePayItemHolder(View itemView) {
        super(itemView);
    }
}
