/*
 * Holds the name, taste and amount views for one set-meal component row inside an order detail
 * line; the caller fills them.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * 订单子菜单 - 套餐子Item
 */
public class BookOrderDetailSetItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mTasteText)
    public TextView mTasteText;
    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    public BookOrderDetailSetItemHolder(View itemView) {
        super(itemView);
    }
}
