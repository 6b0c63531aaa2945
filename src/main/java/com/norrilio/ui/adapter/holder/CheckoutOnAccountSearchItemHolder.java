/*
 * Holds one on-account customer search result at checkout: name, mobile number, credit limit,
 * balance and an amount. The holder keeps only view references, and the owning adapter sets every
 * text.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * @类 描 述：收款时搜索挂账用户列表的一项holder
 */

public class CheckoutOnAccountSearchItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mMobileText)
    public TextView mMobileText;

    @ViewId(R.id.mCreditLimitText)
    public TextView mCreditLimitText;

    @ViewId(R.id.mBalanceText)
    public TextView mBalanceText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    public CheckoutOnAccountSearchItemHolder(View parent) {
        super(parent);
    }
}
