/*
 * Minimal holder exposing a single TextView, tagged with its layout id through ViewId, for rows
 * that show only text.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class TextHolder extends BaseHolder {
    @ViewId(R.id.mTextView) public TextView mTextView;

    public TextHolder(View itemView) {
        super(itemView);
    }
}
