/*
 * Keeps the name, quantity and amount text views of one order item row, tied to their layout ids
 * by annotation; the holder has no behaviour.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class OrderHD22ItemHolder extends BaseHolder{

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mQuantityText)
    public TextView mQuantityText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    public OrderHD22ItemHolder(View view) {
        super(view);
    }
}
