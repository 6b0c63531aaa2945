/*
 * Holds the views of one counting-card sale order row: total amount, bill id, creation time, card
 * name and id, seller, sale type, payment and cancel info, and a cancel button. The seller text
 * appears only while CommonConfigCache.commissionSwitch() is true.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class CountingCardSellOrderItemHolder extends BaseHolder {

    @ViewId(R.id.mTotalAmountText)
    public TextView mTotalAmountText;
    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;
    @ViewId(R.id.mCreateTimeText)
    public TextView mCreateTimeText;
    @ViewId(R.id.mCardNameText)
    public TextView mCardNameText;
    @ViewId(R.id.mCardIdText)
    public TextView mCardIdText;
    @ViewId(R.id.mSellerText)
    public TextView mSellerText;
    @ViewId(R.id.mSellTypeText)
    public TextView mSellTypeText;
    @ViewId(R.id.mPaymentText)
    public TextView mPaymentText;
    @ViewId(R.id.mCancelOrderText)
    public TextView mCancelOrderText;
    @ViewId(R.id.mCancelButton)
    public TextView mCancelButton;

    public CountingCardSellOrderItemHolder(View itemView) {
        super(itemView);

        // The commission switch is evaluated once here in the constructor rather than on each
        // bind.
        mSellerText.setVisibility(CommonConfigCache.commissionSwitch() ? View.VISIBLE : View.GONE);
    }
}
