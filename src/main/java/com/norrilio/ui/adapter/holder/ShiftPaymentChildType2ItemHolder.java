/*
 * Holds the title and amount text views of one child row, each tied by @ViewId to a layout id; the
 * class has no logic of its own.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class ShiftPaymentChildType2ItemHolder extends BaseHolder{

    @ViewId(R.id.mTitleText)
    public TextView mTitleText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    public ShiftPaymentChildType2ItemHolder(View root) {
        super(root);
    }
}
