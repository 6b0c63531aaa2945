/*
 * Row holder for one weighed-goods order line, exposing name, quantity, unit and consume texts
 * plus a delete button. Each field is tagged with its layout view through @ViewId.
 */
package com.norrilio.ui.adapter.holder.retail;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

@SuppressWarnings("ConstantConditions")
public class RetailWeightGoodsOrderItemHolder extends BaseHolder {
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mQuantityText)
    public TextView mQuantityText;
    @ViewId(R.id.mUnitText)
    public TextView mUnitText;
    @ViewId(R.id.mConsumeText)
    public TextView mConsumeText;
    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;

    public RetailWeightGoodsOrderItemHolder(View view) {
        super(view);
    }
}
