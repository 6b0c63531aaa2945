/*
 * Keeps the views of one member row in the recycle bin: name, phone, balance and delete time
 * texts, plus a select button. Each is mapped to its layout id by @ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MemberRecycleBinItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mPhoneText)
    public TextView mPhoneText;

    @ViewId(R.id.mBalanceText)
    public TextView mBalanceText;

    @ViewId(R.id.mDeleteTimeText)
    public TextView mDeleteTimeText;

    /**
     * Declared as a plain View rather than a TextView, so callers can use only View methods on it.
     */
    @ViewId(R.id.mSelectButton)
    public View mSelectButton;

    public MemberRecycleBinItemHolder(View item) {
        super(item);
    }
}
