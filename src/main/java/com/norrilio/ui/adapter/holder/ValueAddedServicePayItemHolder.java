/*
 * Holds the views of one payable value-added service row: its name, its price and a second price
 * text named mSrcPriceText. Each is tagged with its layout id through ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class ValueAddedServicePayItemHolder extends BaseHolder {
    @ViewId(R.id.mNameText) public TextView mNameText;
    @ViewId(R.id.mPriceText) public TextView mPriceText;
    @ViewId(R.id.mSrcPriceText) public TextView mSrcPriceText;

    public ValueAddedServicePayItemHolder(View view) {
        super(view);
    }
}
