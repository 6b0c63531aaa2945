/*
 * Holds the name, quantity and subtotal views for one component row of a set meal on the booking
 * confirmation screen; the caller fills the text.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * 套餐菜单 Item - 确认界面
 */
public class BookDishAddChildItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mQuantityText)
    public TextView mQuantityText;
    @ViewId(R.id.mSubtotalText)
    public TextView mSubtotalText;

    public BookDishAddChildItemHolder(View itemView) {
        super(itemView);
    }
}
