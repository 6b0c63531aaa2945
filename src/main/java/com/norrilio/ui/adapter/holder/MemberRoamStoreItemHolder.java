/*
 * Keeps the two views of one roaming store row, a name text and a delete button, each mapped to
 * its layout id by @ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MemberRoamStoreItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;

    public MemberRoamStoreItemHolder(View item) {
        super(item);
    }
}
