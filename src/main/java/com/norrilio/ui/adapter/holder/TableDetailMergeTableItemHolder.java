/*
 * Keeps a single text view, bound by @ViewId, for one merged-table entry; the class adds nothing
 * else.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class TableDetailMergeTableItemHolder extends BaseHolder {

    @ViewId(R.id.mTextView)
    public TextView mTextView;

    public TableDetailMergeTableItemHolder(View root) {
        super(root);
    }
}
