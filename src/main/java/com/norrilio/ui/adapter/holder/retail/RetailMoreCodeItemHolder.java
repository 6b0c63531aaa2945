/*
 * Row holder for one entry in a list of extra codes. Each field is tagged by @ViewId with its
 * layout view: index and code text, an editable code field, and delete, manual-input and
 * auto-create buttons.
 */
package com.norrilio.ui.adapter.holder.retail;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

@SuppressWarnings("ConstantConditions")
public class RetailMoreCodeItemHolder extends BaseHolder {
    @ViewId(R.id.mIndexText)
    public TextView mIndexText;
    @ViewId(R.id.mCodeText)
    public TextView mCodeText;
    @ViewId(R.id.mCodeEdit)
    public TextView mCodeEdit;
    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;

    @ViewId(R.id.mHandInputButton)
    public View mHandInputButton;
    @ViewId(R.id.mAutoCreateButton)
    public View mAutoCreateButton;

    public RetailMoreCodeItemHolder(View view) {
        super(view);
    }
}
