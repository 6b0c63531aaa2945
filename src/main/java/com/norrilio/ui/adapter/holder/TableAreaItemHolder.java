/*
 * Keeps one name text view, bound by @ViewId, for a table area row; nothing else is added to
 * BaseHolder.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class TableAreaItemHolder extends BaseHolder{

    @ViewId(R.id.mNameText)
    public TextView mNameText;


    public TableAreaItemHolder(View root) {
        super(root);
    }
}
