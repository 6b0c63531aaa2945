/*
 * Keeps the views of one deposit row in a selection list: name, number, time, remark and chain
 * pickup texts, plus a delete button. Each is mapped to its layout id by @ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuDepositSelectItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mNumberText)
    public TextView mNumberText;

    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;

    @ViewId(R.id.mChainPickupText)
    public TextView mChainPickupText;

    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;

    public MenuDepositSelectItemHolder(View item) {
        super(item);
    }
}
