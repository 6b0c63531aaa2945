/*
 * Holds one table row's name, dot and seat-count texts plus an add view and a booking layout, all
 * bound by @ViewId; visibility and clicks are left to the caller.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class TableItemHolder extends BaseHolder {

    @ViewId(R.id.mTableNameText)
    public TextView mTableNameText;

    @ViewId(R.id.mDotText)
    public TextView mDotText;

    @ViewId(R.id.mSeatsNumText)
    public TextView mSeatsNumText;

    @ViewId(R.id.mAddButton)
    public View mAddButton;

    @ViewId(R.id.mAllBookLayout)
    public View mAllBookLayout;


    public TableItemHolder(View root) {
        super(root);
    }
}
