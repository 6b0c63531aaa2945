/*
 * Holds one line of a set meal's breakdown when a settled bill is edited. It shows the name, set
 * label, amount, original and discounted unit prices, and total and discounted consumption. It
 * keeps only view references, which the owning adapter fills.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * @类 描 述：结帐档修改账单，查看套餐明细里的一项的holder
 */

public class CheckoutBillChangeBackMenuChildItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mSetText)
    public TextView mSetText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    @ViewId(R.id.mSrcPriceText)
    public TextView mSrcPriceText;

    @ViewId(R.id.mDiscountPriceText)
    public TextView mDiscountPriceText;

    @ViewId(R.id.mTotalConsumeText)
    public TextView mTotalConsumeText;

    @ViewId(R.id.mDiscountConsumeText)
    public TextView mDiscountConsumeText;

    public CheckoutBillChangeBackMenuChildItemHolder(View parent) {
        super(parent);
    }
}
