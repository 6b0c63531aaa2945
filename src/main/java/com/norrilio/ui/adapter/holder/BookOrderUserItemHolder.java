/*
 * Holds the mobile number, name, count and address views for one member row in a booking order;
 * the caller fills them.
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
public class BookOrderUserItemHolder extends BaseHolder {

    @ViewId(R.id.mMobileText)
    public TextView mMobileText;
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mCountText)
    public TextView mCountText;
    @ViewId(R.id.mAddressText)
    public TextView mAddressText;

    public BookOrderUserItemHolder(View view) {
        super(view);
    }
}
