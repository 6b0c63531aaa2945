/*
 * Holds the code, time, user and type text views for one row in the version 2 booking order list;
 * the caller fills them.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * 订座 2.0 订单列表
 */
public class BookDishV2ItemHolder extends BaseHolder {

    @ViewId(R.id.mCodeText)
    public TextView mCodeText;
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;
    @ViewId(R.id.mUserText)
    public TextView mUserText;
    @ViewId(R.id.mTypeText)
    public TextView mTypeText;

    public BookDishV2ItemHolder(View itemView) {
        super(itemView);
    }
}
