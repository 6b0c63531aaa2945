/*
 * Holds the time, name, phone, people count and remark texts of one booking row, plus a menu view
 * held as a plain View, all bound by @ViewId; the holder has no logic of its own.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class TableBookItemHolder extends BaseHolder {

    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mPhoneText)
    public TextView mPhoneText;

    @ViewId(R.id.mPeopleCountText)
    public TextView mPeopleCountText;

    @ViewId(R.id.mMenuButton)
    public View mMenuButton;

    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;

    public TableBookItemHolder(View root) {
        super(root);
    }
}
