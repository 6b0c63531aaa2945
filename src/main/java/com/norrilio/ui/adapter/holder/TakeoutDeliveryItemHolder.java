/*
 * Holds the single text view of one delivery update row, bound by @ViewId; there is no logic here.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class TakeoutDeliveryItemHolder extends BaseHolder {

    @ViewId(R.id.mTextView)
    public TextView mTextView;

    public TakeoutDeliveryItemHolder(View root) {
        super(root);
    }
}
