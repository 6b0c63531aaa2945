/*
 * Holds the name, amount and taste text views of one child entry in a QR dish order menu, each
 * found through its @ViewId layout id.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class QrDishesOrderMenuChildItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    @ViewId(R.id.mTasteText)
    public TextView mTasteText;


    /**
     * Only passes the view to BaseHolder.
     */
    public QrDishesOrderMenuChildItemHolder(View view) {
        super(view);
    }
}
