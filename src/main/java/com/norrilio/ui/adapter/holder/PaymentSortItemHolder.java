package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.view.draglistview.DragItemAdapter;

/**
 * Holds the title text view of one row in a draggable payment sort list; the drag handling comes
 * from DragItemAdapter.ViewHolder.
 */
public class PaymentSortItemHolder extends DragItemAdapter.ViewHolder {

    @ViewId(R.id.mTitleText)
    public TextView mTitleText;

    public PaymentSortItemHolder(View view) {
        super(view, R.id.item_layout, true);
    }
}
