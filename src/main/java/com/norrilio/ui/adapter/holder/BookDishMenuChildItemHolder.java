/*
 * Holds the name and amount views for one component line under a menu item; the caller fills both.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * 菜单子Item
 */
public class BookDishMenuChildItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    public BookDishMenuChildItemHolder(View itemView) {
        super(itemView);
    }
}
