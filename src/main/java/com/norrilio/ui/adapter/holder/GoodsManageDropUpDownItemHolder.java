/*
 * Holds one dropdown entry's name text and its delete button, which is typed as a TextView. Both
 * are bound by @ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class GoodsManageDropUpDownItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mDeleteButton)
    public TextView mDeleteButton;

    public GoodsManageDropUpDownItemHolder(View itemView) {
        super(itemView);
    }
}
