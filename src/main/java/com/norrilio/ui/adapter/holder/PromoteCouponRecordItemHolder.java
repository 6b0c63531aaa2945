/*
 * Keeps the views of one coupon record row: index, name, type, create time, discount, bill id,
 * time and code. Each is tied to its layout id by annotation, and the adapter that binds the row
 * fills them.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class PromoteCouponRecordItemHolder extends BaseHolder {

    @ViewId(R.id.mIndexText)
    public TextView mIndexText;

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mTypeText)
    public TextView mTypeText;

    @ViewId(R.id.mCreateTimeText)
    public TextView mCreateTimeText;

    @ViewId(R.id.mDiscountText)
    public TextView mDiscountText;

    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;

    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    @ViewId(R.id.mCodeText)
    public TextView mCodeText;

    public PromoteCouponRecordItemHolder(View view) {
        super(view);
    }
}
