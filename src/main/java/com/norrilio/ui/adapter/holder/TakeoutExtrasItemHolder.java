/*
 * Keeps the name and price text views of one takeout extra row, bound by @ViewId; the holder adds
 * no behavior to BaseHolder.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class TakeoutExtrasItemHolder extends BaseHolder{

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mPriceText)
    public TextView mPriceText;

    public TakeoutExtrasItemHolder(View root) {
        super(root);
    }
}
