/*
 * Holds the views of one detail row for a finance promotion activity: bill id, name, time, goods
 * name and discount texts. They are bound by @ViewId with no further setup.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class FinancePromoteActiveDetailItemHolder extends BaseHolder {

    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;
    @ViewId(R.id.mGoodsNameText)
    public TextView mGoodsNameText;
    @ViewId(R.id.mDiscountText)
    public TextView mDiscountText;

    public FinancePromoteActiveDetailItemHolder(View itemView) {
        super(itemView);
    }
}
