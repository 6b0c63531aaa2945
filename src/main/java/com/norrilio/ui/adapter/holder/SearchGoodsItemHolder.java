/*
 * Holds the single text view of one search goods row, found through its @ViewId layout id.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class SearchGoodsItemHolder extends BaseHolder {

    @ViewId(R.id.mTextView)
    public TextView mTextView;

    /**
     * Only passes the row view to BaseHolder.
     */
    public SearchGoodsItemHolder(View view) {
        super(view);
    }
}
