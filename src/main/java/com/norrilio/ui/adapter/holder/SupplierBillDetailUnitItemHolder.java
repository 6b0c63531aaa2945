/*
 * Holds the name, number and price text views of one unit line inside a supplier bill detail, each
 * bound by @ViewId; no logic lives here.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class SupplierBillDetailUnitItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mNumberText)
    public TextView mNumberText;

    @ViewId(R.id.mPriceText)
    public TextView mPriceText;

    public SupplierBillDetailUnitItemHolder(View root) {
        super(root);
    }
}
