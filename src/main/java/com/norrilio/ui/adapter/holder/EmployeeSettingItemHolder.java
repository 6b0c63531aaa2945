/*
 * Holds the views of one employee settings row: name, mobile, account, group and time texts. Each
 * is bound from its @ViewId layout id, and the holder has no logic of its own.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class EmployeeSettingItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mMobileText)
    public TextView mMobileText;
    @ViewId(R.id.mAccountText)
    public TextView mAccountText;
    @ViewId(R.id.mGroupText)
    public TextView mGroupText;
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    public EmployeeSettingItemHolder(View itemView) {
        super(itemView);
    }
}
