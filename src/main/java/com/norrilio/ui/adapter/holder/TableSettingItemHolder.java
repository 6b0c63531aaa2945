/*
 * Keeps the name, code and seat-count text views of one table setting row, each bound by @ViewId;
 * the class carries no state or behavior beyond them.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class TableSettingItemHolder extends BaseHolder{

    @ViewId(R.id.mTableNameText)
    public TextView mTableNameText;

    @ViewId(R.id.mTableCodeText)
    public TextView mTableCodeText;

    @ViewId(R.id.mTableSeatsText)
    public TextView mTableSeatsText;

    public TableSettingItemHolder(View root) {
        super(root);
    }
}
