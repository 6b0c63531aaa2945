/*
 * Holds the views of one taste option row: a name text, a price text and the surrounding layout,
 * each tagged with its layout id through ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class TasteSelectItemHolder extends BaseHolder {
    @ViewId(R.id.mNameText) public TextView mNameText;
    @ViewId(R.id.mPriceText) public TextView mPriceText;
    @ViewId(R.id.mTasteLayout) public View mTasteLayout;

    public TasteSelectItemHolder(View itemView) {
        super(itemView);
    }

}
