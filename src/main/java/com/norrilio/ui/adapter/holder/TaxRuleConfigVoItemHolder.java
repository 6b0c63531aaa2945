/*
 * Holds the views of one tax rule row: edit and delete buttons plus text views for valid goods,
 * tax rate mode and tax rate. It sets no text or listeners itself and only exposes the fields.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class TaxRuleConfigVoItemHolder extends BaseHolder {
    @ViewId(R.id.mEditButton) public View mEditButton;
    @ViewId(R.id.mDeleteButton) public View mDeleteButton;
    @ViewId(R.id.mValidGoods) public TextView mValidGoods;
    @ViewId(R.id.mTaxRateMode) public TextView mTaxRateMode;
    @ViewId(R.id.mTaxRate) public TextView mTaxRate;

    public TaxRuleConfigVoItemHolder(View view) {
        super(view);
    }
}
