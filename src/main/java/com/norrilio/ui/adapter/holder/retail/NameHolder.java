/*
 * Holds a single name text view for a list row; the adapter sets its text directly.
 */
package com.norrilio.ui.adapter.holder.retail;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * 姓名
 */
public class NameHolder extends BaseHolder {
    @ViewId(R.id.mNameText)
    public TextView mNameText;

    public NameHolder(View itemView) {
        super(itemView);
    }
}
