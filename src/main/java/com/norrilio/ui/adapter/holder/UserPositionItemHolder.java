/*
 * Holds the views of one row in the user position edit list: the position name text and the edit
 * and delete buttons. Each is tagged with its layout id through ViewId, and the class sets no
 * content itself.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * User position edit item Holder
 */

public class UserPositionItemHolder extends BaseHolder {
    @ViewId(R.id.mNameText) public TextView mNameText;
    @ViewId(R.id.mEditButton) public View mEditButton;
    @ViewId(R.id.mDeleteButton) public View mDeleteButton;

    public UserPositionItemHolder(View itemView) {
        super(itemView);
    }
}
