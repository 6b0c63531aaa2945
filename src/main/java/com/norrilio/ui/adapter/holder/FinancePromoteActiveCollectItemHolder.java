/*
 * Holds the views of one summary row for a finance promotion activity: name, time, discount, bill
 * count and goods count texts. They are bound by @ViewId with no further setup.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class FinancePromoteActiveCollectItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;
    @ViewId(R.id.mDiscountText)
    public TextView mDiscountText;
    @ViewId(R.id.mBillNumberText)
    public TextView mBillNumberText;
    @ViewId(R.id.mGoodsNumberText)
    public TextView mGoodsNumberText;

    public FinancePromoteActiveCollectItemHolder(View itemView) {
        super(itemView);
    }
}
