/*
 * Holds the name, mobile number and count views for one member row in a booking order; the caller
 * fills them.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * 订单 会员 Item
 */
public class BookOrderOldUserItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mMobileText)
    public TextView mMobileText;
    @ViewId(R.id.mCountText)
    public TextView mCountText;

    public BookOrderOldUserItemHolder(View itemView) {
        super(itemView);
    }
}
